/*
 * Tests the probe screen that opens from a Home row's number badge. The screen shows the target
 * set through PresetTest and a clock counted from the connection. It also saves a badge colour
 * that Home then uses, restarts the cook time, and hosts a timer whose alarm vibrates. Time is
 * advanced with idle, so the clock and the timer are checked against simulated seconds.
 */
package com.torsavik.gosun;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.torsavik.gosun.db.DBManage;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.ui.HomeActivity;
import com.torsavik.gosun.ui.ProbeActivity;
import com.torsavik.gosun.ui.TimerActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The probe screen. */
public class ProbeTest extends AppTest {

    private ActivityController<ProbeActivity> probe(ActivityController<HomeActivity> home) {
        HomeTest.row(home.get(), 0).findViewById(R.id.sequence_tv).performClick();
        // Opens for the first Home row, that is, the first probe listed.
        return open(home, ProbeActivity.class);
    }

    @Test
    public void showsTargetAndConnectionClockAndSavesTheColour() {
        ActivityController<HomeActivity> home = home();
        PresetTest.setBeef(home);
        // Five seconds of connection time pass before the screen opens.
        idle(5_000);
        ActivityController<ProbeActivity> probe = probe(home);
        assertEquals("120°", ((TextView) probe.get().findViewById(R.id.degree_tv)).getText().toString());
        idle(1_000);
        // After about six seconds of connection, the clock must show under ten seconds but more
        // than zero.
        assertTrue(((TextView) probe.get().findViewById(R.id.probe_time_tv)).getText().toString().startsWith("00:00:0"));
        assertFalse("00:00:00".equals(((TextView) probe.get().findViewById(R.id.probe_time_tv)).getText().toString()));

        click(probe.get(), R.id.probe_color_rl);
        Dialog colours = ShadowDialog.getLatestDialog();
        // Yellow is preselected for the first probe, and picking blue moves the selection to it.
        assertTrue(colours.findViewById(R.id.color_yellow).isSelected());
        colours.findViewById(R.id.color_blue).performClick();
        assertTrue(colours.findViewById(R.id.color_blue).isSelected());
        assertFalse(colours.findViewById(R.id.color_yellow).isSelected());
        colours.findViewById(R.id.ok_tv).performClick();
        // The colour reaches the database and Home's badge after the screen is left with back;
        // blue is saved as sequence_bg 3.
        probe.get().onBackPressed();
        back(home, probe);
        assertEquals(3, DBManage.getInstance(AppHost.app()).getHomeSets(AppHost.ADDRESS).get(0).getSequence_bg());
        assertEquals(R.drawable.sequence_number_blue, shadowOf(HomeTest.row(home.get(), 0).findViewById(R.id.sequence_tv).getBackground()).getCreatedFromResId());
    }

    @Test
    public void restartCookZeroesTheConnectionClock() {
        ActivityController<HomeActivity> home = home();
        idle(10_000);
        ActivityController<ProbeActivity> probe = probe(home);
        click(probe.get(), R.id.probe_restart_iv);
        // Ok resets both the clock on screen and the shared static CONNECT_SECOND counter.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertEquals("00:00:00", ((TextView) probe.get().findViewById(R.id.probe_time_tv)).getText().toString());
        assertEquals(0, Constant.CONNECT_SECOND);
    }

    @Test
    public void theTimerAlarmStopsWhenItsDialogIsClosedWithBack() {
        ActivityController<HomeActivity> home = home();
        ActivityController<ProbeActivity> probe = probe(home);
        click(probe.get(), R.id.probe_timer_rl);
        ActivityController<TimerActivity> timer = open(probe, TimerActivity.class);
        // Moves the second wheel by one item. Idling 65 seconds afterwards runs past the set time,
        // so the alarm fires.
        TimerTest.drag(timer.get().findViewById(R.id.second_wv2), 1, TimerTest.itemHeight(timer.get()));
        click(timer.get(), R.id.set_tv);
        back(probe, timer);
        idle(65_000);
        Vibrator vibrator = (Vibrator) probe.get().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Back on the alarm dialog must stop the vibration as well as close the dialog.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(100);
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
