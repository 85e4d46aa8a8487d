/*
 * Tests Home's live readings and what it does when the link to the stubbed thermometer drops. The
 * thermometer stub pushes raw readings or packets, idle runs the looper, and the static helpers
 * row, reading and gatt turn the screen and the shadow Bluetooth device into values the tests can
 * compare. PresetTest and ProbeTest also use row and reading. The tests cover unit display,
 * checksum rejection, switching off, the disconnection alarm, the write queue, holder recycling
 * and storing a single item.
 */
package com.torsavik.gosun;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsavik.gosun.adapter.HomeAdapter;
import com.torsavik.gosun.db.DBManage;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.stubs.Thermometer;
import com.torsavik.gosun.ui.HomeActivity;
import com.torsavik.gosun.utils.ByteUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live temperatures on Home, and the link going away. */
public class HomeTest extends AppTest {

    /**
     * The position is the list position, not the probe index; the app sets the order of the rows.
     */
    static View row(HomeActivity home, int position) {
        return row(home, R.id.home_rv, position);
    }

    /**
     * Returns "none" when the row's temperature block is hidden, otherwise the number text and
     * unit text joined, such as "86°F".
     */
    static String reading(HomeActivity home, int position) {
        View row = row(home, position);
        if (row.findViewById(R.id.linear_temp).getVisibility() != View.VISIBLE) return "none";
        return ((TextView) row.findViewById(R.id.temp_number_tv)).getText() + ""
                + ((TextView) row.findViewById(R.id.tv_unit)).getText();
    }

    /**
     * Each connection adds a BluetoothGatt to the shadow device, so the last one in the list is
     * the link in use.
     */
    static BluetoothGatt gatt() {
        java.util.List<BluetoothGatt> gatts = shadowOf(device(AppHost.ADDRESS)).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    @Test
    public void showsTheThermometerAndEachProbesLiveReadingSorted() {
        HomeActivity home = home().get();
        assertEquals("GoSun Thermo", ((TextView) home.findViewById(R.id.bbq_tv)).getText().toString());
        assertEquals("80%", ((TextView) home.findViewById(R.id.battery_tv)).getText().toString());
        assertTrue(shows(home, R.id.rssi_iv));
        // Probes are set out of order, 2 before 1, to show that rows follow probe order rather
        // than arrival order. Raw values are tenths of a degree Celsius, so 655 is 65.5 °C, about
        // 149.9 °F, which shows rounded as 150°F.
        thermometer.setTemp(2, 655);
        thermometer.setTemp(1, 300);
        idle(100);
        // the first connection switches the thermometer to °F (0xA6 with unit 1)
        assertTrue(thermometer.fahrenheit);
        assertEquals("86°F", reading(home, 0));   // probe 2 (index 1): 30.0 °C
        assertEquals("150°F", reading(home, 1));  // probe 3 (index 2): 65.5 °C
        // The third row belongs to a probe with no reading, so its temperature block is hidden.
        assertEquals("none", reading(home, 2));
    }

    @Test
    public void showsCelsiusWhenTheUnitIsCelsius() {
        HomeActivity home = home().get();
        // UNIT_TEMP is a static flag that the display reads, so setting it after Home opened still
        // changes the next reading shown.
        com.torsavik.gosun.entity.Constant.UNIT_TEMP = false;
        // A raw −55 is −5.5 °C, and it shows as −5°C.
        thermometer.setTemp(0, -55);
        idle(100);
        assertEquals("-5°C", reading(home, 0));
    }

    @Test
    public void ignoresAPacketWithABadChecksum() {
        HomeActivity home = home().get();
        // A valid reading first, so the test can tell whether the later bad packet was taken.
        thermometer.setTemp(0, 300);
        idle(100);
        byte[] packet = {0x55, (byte) 0xaa, 9, 9, (byte) 0xa1, 0x02, 0x58, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0};
        // The checksum is the XOR over the packet while its last byte is still 0. Flipping one bit
        // of it makes the packet invalid but keeps its length and payload the same.
        byte xor = ByteUtils.byteXOR(packet);
        packet[packet.length - 1] = (byte) (xor ^ 1);
        thermometer.notifyApp(packet);
        idle(100);
        // The earlier 30.0 °C reading is unchanged, so the bad packet was dropped whole.
        assertEquals("86°F", reading(home, 0));
        // The same bytes with the correct checksum are then accepted, which shows the checksum was
        // the only reason for the rejection.
        packet[packet.length - 1] = xor;
        thermometer.notifyApp(packet);
        idle(100);
        assertEquals("140°F", reading(home, 0)); // 60.0 °C
    }

    @Test
    public void switchedOffShowsDisconnectedAndClearsTheReadings() {
        HomeActivity home = home().get();
        thermometer.setTemp(0, 300);
        idle(100);
        // The stub drops the link, and Home must both show the banner and forget the last values.
        thermometer.switchOff();
        idle(100);
        assertTrue(shows(home, R.id.disconnect_relative));
        assertFalse(shows(home, R.id.rssi_iv));
        assertEquals("none", reading(home, 0));
    }

    @Test
    public void lostLinkRaisesTheDisconnectionAlarmWhenEnabled() {
        ActivityController<HomeActivity> home = home();
        // out of range: the link drops and no connection is taken again
        shadowOf(device(AppHost.ADDRESS)).setGattConnectionInterceptor(gatt -> { });
        ((ShadowBluetoothGatt) Shadow.extract(gatt())).notifyDisconnection(AppHost.ADDRESS);
        // Nineteen seconds of simulated time pass with no new connection, after which the
        // disconnect banner, the alarm dialog and vibration are all expected.
        idle(19_000);
        assertTrue(shows(home.get(), R.id.disconnect_relative));
        TextView title = AlarmTest.alarmDialog().findViewById(R.id.theme_tv);
        assertEquals(home.get().getString(R.string.device_disconncetion), title.getText().toString());
        Vibrator vibrator = (Vibrator) home.get().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aQueuedOperationThatCannotStartDoesNotHoldUpTheNext() {
        home();
        // Counts the commands the stub already took while connecting, so only the two writes below
        // are measured.
        int before = thermometer.received.size();
        byte[] read = {0x55, (byte) 0xaa, 0, 0x02, (byte) 0xa1, 0x02, 0};
        // The last byte is the XOR of the packet while that byte is still 0.
        read[6] = com.torsavik.gosun.utils.ByteUtils.byteXOR(read);
        // The characteristic UUID is random and the stub does not offer it, so this write cannot
        // start. The queue must move on to the next write rather than wait for a callback that
        // never comes.
        bleService.queueWrite(Thermometer.SERVICE, java.util.UUID.randomUUID(), read, 1);
        bleService.queueWrite(Thermometer.SERVICE, Thermometer.WRITE, read, 1);
        // Exactly one command arrives, and it is the 0xA1 read from the second write.
        assertEquals(before + 1, thermometer.received.size());
        assertEquals(0xa1, thermometer.received.get(before)[4] & 0xff);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRowWithAZeroTimerShowsNoTimerInAHolderThatShowedOne() {
        // timed has a one-minute timer, while zero sets no minute at all.
        HomeSet timed = new HomeSet();
        timed.setShowTime(true);
        timed.setMinute_tv(1);
        HomeSet zero = new HomeSet();
        zero.setShowTime(true);
        android.app.Activity main = launch();
        RecyclerView.Adapter adapter = new HomeAdapter(main, Arrays.asList(timed, zero));
        // One holder bound twice acts like RecyclerView recycling: the second bind must undo the
        // timer views that the first bind made visible.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(main), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.time_tv).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tv_no_timer).getVisibility());
    }

    @Test
    public void anItemAddedAloneIsFoundByItsDevice() {
        HomeSet item = new HomeSet();
        item.setIndex_tv(2);
        item.setAddress(AppHost.ADDRESS);
        DBManage db = DBManage.getInstance(AppHost.app());
        // addItem reports success, and a lookup by address returns the stored item as the first
        // row.
        assertTrue(db.addItem(item));
        assertEquals(2, db.getHomeSets(AppHost.ADDRESS).get(0).getIndex_tv());
    }
}
