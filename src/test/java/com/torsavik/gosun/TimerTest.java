/*
 * Sets a probe's timer through TimerActivity, opened from the first row of Home, and follows it
 * back on that row: the countdown, the alarm at zero and the timer's removal. The wheels are
 * turned with real touch events by drag, which moves the finger a whole number of item heights
 * from itemHeight, so a wheel ends that many items on.
 */
package com.torsavik.gosun;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.gosun.ui.HomeActivity;
import com.torsavik.gosun.ui.TimerActivity;
import com.torsavik.gosun.view.WheelView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A probe's timer. */
public class TimerTest extends AppTest {

    /** Drags wheel by steps items (upwards shows later items) and lets go. */
    static void drag(View wheel, int steps, float itemHeight) {
        long t = SystemClock.uptimeMillis();
        float y = 300;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, y - steps * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, y - steps * itemHeight, 0));
    }

    private ActivityController<TimerActivity> timer(ActivityController<HomeActivity> home) {
        HomeTest.row(home.get(), 0).findViewById(R.id.btn_set_time).performClick();
        return open(home, TimerActivity.class);
    }

    static float itemHeight(TimerActivity timer) {
        // Twice 35 sp in pixels; drags move in multiples of this, so it must equal the wheel's row
        // height for steps to land on items.
        return 35 * timer.getResources().getDisplayMetrics().scaledDensity * 2;
    }

    @Test
    public void setsHoursAndMinutesAndTheRowCountsDown() {
        ActivityController<HomeActivity> home = home();
        idle(2_000); // the rows count down from 2 s after Home opens
        ActivityController<TimerActivity> timer = timer(home);
        // Going by the row's 01:30:00, minute_wv1 sets the hours and second_wv2 the minutes: one
        // step and thirty steps.
        drag(timer.get().findViewById(R.id.minute_wv1), 1, itemHeight(timer.get()));
        drag(timer.get().findViewById(R.id.second_wv2), 30, itemHeight(timer.get()));
        assertEquals(30, ((WheelView) timer.get().findViewById(R.id.second_wv2)).getSelectedIndex());
        ((EditText) timer.get().findViewById(R.id.timer_et)).setText("Wrap it");
        click(timer.get(), R.id.set_tv);
        back(home, timer);
        TextView time = HomeTest.row(home.get(), 0).findViewById(R.id.time_tv);
        assertEquals("01:30:00", time.getText().toString());
        // One second on, the row has counted down by one.
        idle(1000);
        assertEquals("01:29:59", ((TextView) HomeTest.row(home.get(), 0).findViewById(R.id.time_tv)).getText().toString());
    }

    @Test
    public void atZeroTheTimerAlarmRingsAndIsRecorded() {
        ActivityController<HomeActivity> home = home();
        ActivityController<TimerActivity> timer = timer(home);
        drag(timer.get().findViewById(R.id.second_wv2), 1, itemHeight(timer.get()));
        click(timer.get(), R.id.set_tv);
        back(home, timer);
        // One minute of timer, plus the 2 s before the rows count, with a few seconds to spare.
        idle(65_000);
        Dialog dialog = AlarmTest.alarmDialog();
        assertEquals("Probe 1 timer ended", AlarmTest.title(dialog));
        // The ended timer is also kept first in Master's triggered list.
        assertEquals("Probe 1 timer ended", Master.getInstance().getTriggeredSets().get(0).getTitle());
    }

    @Test
    public void removeClearsTheTimer() {
        ActivityController<HomeActivity> home = home();
        ActivityController<TimerActivity> timer = timer(home);
        drag(timer.get().findViewById(R.id.second_wv2), 5, itemHeight(timer.get()));
        click(timer.get(), R.id.set_tv);
        back(home, timer);
        // Opened a second time on the same row to remove the timer just set.
        timer = timer(home);
        click(timer.get(), R.id.remove_tv);
        back(home, timer);
        assertTrue(HomeTest.row(home.get(), 0).findViewById(R.id.tv_no_timer).getVisibility() == View.VISIBLE);
    }
}
