/*
 * Drives the alarm path end to end. Each test reaches a connected Home through home(), sets a
 * preset with PresetTest.setBeef, pushes a reading or battery level from the Thermometer and
 * advances the looper 100 ms. It then checks the dialog, the vibrator, the notifications, the last
 * bytes the thermometer received and Master's list of triggered alarms.
 */
package com.torsavik.gosun;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.torsavik.gosun.entity.TriggeredSet;
import com.torsavik.gosun.ui.HomeActivity;
import com.torsavik.gosun.ui.MoreActivity;
import com.torsavik.gosun.ui.TriggeredActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The thermometer's alarms, in front and in the background. */
public class AlarmTest extends AppTest {

    /** The alarm dialog on screen. */
    static Dialog alarmDialog() {
        // getLatestDialog gives the last dialog created anywhere, so the checks make sure it is
        // the alarm dialog (the one with theme_tv) and still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.theme_tv) != null);
        return dialog;
    }

    static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.theme_tv)).getText().toString();
    }

    private Vibrator vibrator() {
        return (Vibrator) AppHost.app().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void targetReachedRingsOnHomeAndDismissingStopsItAndTellsTheThermometer() {
        ActivityController<HomeActivity> home = home();
        PresetTest.setBeef(home);
        // A reading of 500 on probe 0 under the beef preset is what triggers the target alarm
        // here; backInRangeClosesTheAlarm brings it back with 400.
        thermometer.setTemp(0, 500);
        idle(100);
        Dialog dialog = alarmDialog();
        assertTrue(title(dialog).contains("temperature reached"));
        assertTrue(shadowOf(vibrator()).isVibrating());

        dialog.findViewById(R.id.ok_tv).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(vibrator()).isCancelled());
        // The last message the thermometer received is the one sent on dismissing; only its fifth
        // and sixth bytes are checked.
        byte[] stop = thermometer.received.get(thermometer.received.size() - 1);
        assertEquals(0xa5, stop[4] & 0xff);
        assertEquals(0, stop[5]);
        // The dismissed alarm is the first entry of the history, and its title matches the
        // dialog's.
        TriggeredSet entry = Master.getInstance().getTriggeredSets().get(0);
        assertEquals(title(dialog), entry.getTitle());
    }

    @Test
    public void anotherScreenInFrontShowsTheAlarmAndAllOpensTheHistory() {
        ActivityController<HomeActivity> home = home();
        click(home.get(), R.id.home_top_more);
        ActivityController<MoreActivity> more = open(home, MoreActivity.class);
        // The battery level of 5 raises the alarm while MoreActivity is in front and Home is
        // stopped by open().
        thermometer.setBattery(5);
        idle(100);
        Dialog dialog = alarmDialog();
        assertEquals(more.get().getString(R.string.battery), title(dialog));
        dialog.findViewById(R.id.all_tv).performClick();
        idle(100);
        // All opens the history from the screen in front, not from Home, and it also silences the
        // vibrator.
        started(more.get(), TriggeredActivity.class);
        assertTrue(shadowOf(vibrator()).isCancelled());
    }

    @Test
    public void backInRangeClosesTheAlarm() {
        ActivityController<HomeActivity> home = home();
        PresetTest.setBeef(home);
        thermometer.setTemp(0, 500);
        idle(100);
        Dialog dialog = alarmDialog();
        thermometer.setTemp(0, 400);
        idle(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inTheBackgroundANotificationIsPostedInstead() {
        ActivityController<HomeActivity> home = home();
        PresetTest.setBeef(home);
        // The app's only listed process is marked cached, so the app finds itself in the
        // background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                AppHost.app().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        // Home is stopped as well, so no screen of the app is in front when the reading comes.
        home.pause().stop();
        thermometer.setTemp(0, 500);
        idle(100);
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // In the background the alarm posts one notification, does not vibrate and is still
        // recorded once.
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertEquals(1, Master.getInstance().getTriggeredSets().size());
    }
}
