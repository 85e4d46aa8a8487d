/*
 * Tests DeviceActivity, reached from a connected Home. One test changes the unit, the alarm
 * interval and the vibration setting and checks that each reaches storage, the Thermometer and the
 * next alarm. The other unbinds the thermometer and checks that the stored data, the binding, the
 * screens and the last message sent all follow.
 */
package com.torsavik.gosun;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.widget.Switch;
import android.widget.TextView;

import com.torsavik.gosun.db.DBManage;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.ui.DeviceActivity;
import com.torsavik.gosun.ui.HomeActivity;
import com.torsavik.gosun.ui.MainActivity;
import com.torsavik.gosun.utils.SpUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The thermometer's settings, and unbinding it. */
public class DeviceTest extends AppTest {

    private ActivityController<DeviceActivity> device(ActivityController<HomeActivity> home) {
        // Clicking the info row starts DeviceActivity; open() builds it from the parcelled intent
        // with Home stopped behind it.
        click(home.get(), R.id.home_info_rl);
        return open(home, DeviceActivity.class);
    }

    @Test
    public void unitAndIntervalAreStoredAndSentAndTheSwitchesObeyed() {
        ActivityController<HomeActivity> home = home();
        ActivityController<DeviceActivity> device = device(home);
        assertEquals("GoSun Thermo", ((TextView) device.get().findViewById(R.id.deviceName_tv)).getText().toString());
        assertEquals("Firmware V1.a", ((TextView) device.get().findViewById(R.id.deviceFirmware_tv)).getText().toString());
        // The selected state stands for Fahrenheit, the unit host() sets through UNIT_TEMP.
        assertTrue(device.get().findViewById(R.id.unit_switch).isSelected());

        click(device.get(), R.id.unit_switch);
        idle(100);
        // One click turns Fahrenheit off both in the thermometer and in the stored device record.
        assertFalse(thermometer.fahrenheit);
        assertFalse(DBManage.getInstance(AppHost.app()).getDeviceDB(AppHost.ADDRESS).isFUnit());

        click(device.get(), R.id.interval_rl);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheel is dragged by 20 × scaledDensity × 2 pixels; the checks below show the choice
        // that results: index 2, shown as 15 minutes.
        TimerTest.drag(picker.findViewById(R.id.wv), 2, 20 * device.get().getResources().getDisplayMetrics().scaledDensity * 2);
        picker.findViewById(R.id.ok_tv).performClick();
        idle(100);
        assertEquals("15 minutes", ((TextView) device.get().findViewById(R.id.interval_tv)).getText().toString());
        // The preferences keep the wheel index 2, while the thermometer is sent the 15 minutes
        // that index stands for.
        assertEquals(2, SpUtils.getInt(AppHost.app(), "ALARM_INTERCAL", 0));
        assertEquals(15, thermometer.interval);

        ((Switch) device.get().findViewById(R.id.vibration_switch)).setChecked(false);
        assertFalse(SpUtils.getBoolean(AppHost.app(), "ALARM_VIBRATION", true));
        click(device.get(), R.id.more_return_iv);
        // Back on Home, the next alarm shows whether the vibration setting has been obeyed.
        back(home, device);
        PresetTest.setBeef(home);
        thermometer.setTemp(0, 500);
        idle(100);
        AlarmTest.alarmDialog();
        // The alarm dialog still shows; only the vibration is off.
        assertFalse(shadowOf((Vibrator) AppHost.app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void unbindingForgetsTheThermometerAndReturnsToPairing() {
        ActivityController<HomeActivity> home = home();
        ActivityController<DeviceActivity> device = device(home);
        click(device.get(), R.id.unbundle_iv);
        // The latest dialog is the confirmation, and OK carries out the unbinding.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        idle(100);
        // BINDMAC is emptied rather than removed, since a removed key would give the default null.
        assertEquals("", SpUtils.getString(AppHost.app(), "BINDMAC", null));
        assertNull(DBManage.getInstance(AppHost.app()).getDeviceDB(AppHost.ADDRESS));
        assertTrue(DBManage.getInstance(AppHost.app()).getHomeSets(AppHost.ADDRESS).isEmpty());
        assertTrue(home.get().isFinishing());
        started(home.get(), MainActivity.class);
        byte[] last = thermometer.received.get(thermometer.received.size() - 1);
        // Only the fifth byte of the last message is checked.
        assertEquals(0xa2, last[4] & 0xff);
        assertEquals(-1, Constant.CONNECT_SECOND);
    }
}
