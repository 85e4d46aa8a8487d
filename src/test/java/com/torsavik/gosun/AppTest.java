/*
 * Base for the app's Robolectric tests. Before each test, host() resets the statics a new process
 * would start with, sets the phone up and starts the Thermometer; after it, settle() waits out the
 * worker threads and HTTP tasks. In between, helpers walk the screens as a user does: launch()
 * goes through the splash, pair() and home() reach a connected HomeActivity, open() and back()
 * move between screens with parcelled intents and results, and type(), click() and row() act on
 * views after laying them out at phone size.
 */
package com.torsavik.gosun;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.torsavik.gosun.ble.BleService;
import com.torsavik.gosun.db.DBManage;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.stubs.Thermometer;
import com.torsavik.gosun.ui.HomeActivity;
import com.torsavik.gosun.ui.MainActivity;
import com.torsavik.gosun.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;
import org.xutils.x;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as its users start it, with the thermometer stand-in advertising.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.LeScanner.class)
public abstract class AppTest {
    /**
     * A new one is made in each host() through nearThermometer(), which subclasses may override.
     */
    protected Thermometer thermometer;
    protected BleService bleService;
    /**
     * The threads alive before the test, so that settle() waits only for those the test started.
     */
    private Set<Thread> threadsBefore;

    @Before
    public void host() throws Exception {
        // The snapshot is taken before anything in this test can start a thread.
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
        // the app's statics outlive a test in Robolectric's sandbox; a new process starts clean
        clear(DBManage.class, "INSTANCE");
        // with the receivers of every activity an earlier test left resumed
        clear(LocalBroadcastManager.class, "mInstance");
        // Constant's static settings keep an earlier test's binding, alarm interval or connect
        // state; these are the values every test starts from, and DeviceTest checks that unbinding
        // puts CONNECT_SECOND back to -1.
        Constant.bindDevice = "";
        Constant.UNIT_TEMP = true;
        Constant.CONNECTION_NOTIFY = true;
        Constant.ALARM_RINGTONE = true;
        Constant.ALARM_VIBRATION = true;
        Constant.ALARM_INTERCAL = 0;
        Constant.DEVICE_TYPE = 0;
        Constant.CONNECT_SECOND = -1;
        Constant.START_TIME = false;
        bleService = AppHost.phone();
        thermometer = nearThermometer();
    }

    /** The static field name of type, opened to the tests. */
    private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at fields declared on type itself; a wrong name throws and
        // fails the setup.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        // The receiver is null because the field is static; the field itself is set to null.
        field(type, name).set(null, null);
    }

    /**
     * The main looper and the threads outlive a test in the sandbox, so what the test started ends
     * here: the app's own worker threads (BleService's scans and connections, unnamed Thread-N)
     * and xUtils' HTTP tasks finish, and what they hand to the main looper runs in this test.
     */
    @After
    public void settle() throws Exception {
        // The executor is read from xUtils' static field so its active count and queue can be
        // watched.
        ThreadPoolExecutor http = ((PriorityExecutor) field(HttpTask.class, "HTTP_EXECUTOR").get(null)).getThreadPoolExecutor();
        // Up to 100 rounds, because work the looper runs in one round can start new threads or
        // HTTP tasks; only a round that finds nothing to wait for ends the loop.
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only new threads with the default Thread-N name are joined, so threads that
                // existed before the test are left alone. Each one found makes the round busy, and
                // another round checks again after it.
                if (!threadsBefore.contains(thread) && thread.getName().startsWith("Thread-")) {
                    thread.join(10_000);
                    busy = true;
                }
            }
            // Each round gives the HTTP pool up to 20 s to drain both its running and its queued
            // tasks.
            long end = System.currentTimeMillis() + 20_000;
            while ((http.getActiveCount() > 0 || !http.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(5);
                busy = true;
            }
            if (!busy) {
                // xUtils keeps the first app it is given; the next test's app gives itself anew
                clear(x.Ext.class, "app");
                return;
            }
        }
        // Reached only after 100 rounds that each still found work.
        throw new AssertionError("the app's work did not end with the test");
    }

    /** The thermometer advertising near the phone. */
    protected Thermometer nearThermometer() {
        return AppHost.thermometer();
    }

    protected static void idle(long millis) {
        // Moves the main looper's clock by millis and runs everything that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launcher → splash → the screen it opens. */
    protected Activity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2.1 s of looper time lets the splash's delayed start happen, as in StartApp.
        idle(2100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next screen is built from the very intent the splash started.
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapped as an AssertionError so that callers need not declare the checked exception.
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid out row at position of the RecyclerView listId. */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The height of 9000 px lets the list lay out more rows than one screen holds. getChildAt
        // counts only the laid-out children, so position is a child index and matches the adapter
        // position because layout starts at the top.
        AppHost.layOut(list, 1080, 9000);
        return list.getChildAt(position);
    }

    protected static BluetoothAdapter adapter() {
        return ((BluetoothManager) AppHost.app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The phone's handle on a Bluetooth device. */
    protected static BluetoothDevice device(String address) {
        return adapter().getRemoteDevice(address);
    }

    /**
     * Types text into the field id as a user would: on the screen laid out as a 1080×1920 phone
     * shows it, the field is there with room for the text; then the keys go in.
     */
    protected static void type(Activity activity, int id, String text) {
        AppHost.layOut(activity.getWindow().getDecorView(), 1080, 1920);
        EditText field = activity.findViewById(id);
        assertTrue(field.isShown());
        // The field's inner width, minus its compound padding, must exceed the width of the text
        // in its paint; a narrower field fails the test instead of scrolling.
        assertTrue(field.getWidth() - field.getCompoundPaddingLeft() - field.getCompoundPaddingRight()
                > field.getPaint().measureText(text));
        field.requestFocus();
        // The virtual keyboard map turns each character into key down and up events, sent to the
        // focused field.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    protected static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Pairs the thermometer from MainActivity; returns the intent that opens Home. */
    protected Intent pair(MainActivity main) {
        click(main, R.id.start_tv);
        // Pairing waits on the app's worker threads, so the looper is stepped until done_tv shows,
        // up to 200 steps or 10 s of looper time.
        AppHost.runUntil(() -> shows(main, R.id.done_tv), 200);
        click(main, R.id.done_tv);
        return started(main, HomeActivity.class);
    }

    /** The first start: paired, then Home open and connected again. */
    protected ActivityController<HomeActivity> home() {
        // Since host() clears bindDevice, the splash is expected to open MainActivity; any other
        // screen fails this cast.
        Intent intent = pair((MainActivity) launch());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // A visible connect_relative is taken as the sign that Home has connected again.
        AppHost.runUntil(() -> shows(home.get(), R.id.connect_relative), 200);
        return home;
    }

    protected static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compared by class name, because the intent carries only the component.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Opens the screen that from started, with from going to the background. Its intent is
     * parcelled as Android hands it on, so the screens do not share the objects in its extras.
     */
    protected static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> from, Class<T> expected) {
        Intent next = started(from.get(), expected);
        // from is paused and stopped before the next screen is set up, the order in which Android
        // hands over between screens.
        from.pause().stop();
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        // The position must go back to the start before reading, or createFromParcel would read
        // past the data written.
        parcel.setDataPosition(0);
        Intent handedOn = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the Intent has been read out of it.
        parcel.recycle();
        return Robolectric.buildActivity(expected, handedOn).setup();
    }

    /** Closes child and hands its result to parent, which comes back to the front. */
    protected static void back(ActivityController<? extends Activity> parent, ActivityController<? extends Activity> child) {
        Intent started = child.getIntent();
        // receiveResult matches the child's starting intent to the request parent made, and hands
        // on the result code and data the child set.
        shadowOf(parent.get()).receiveResult(started, shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
        child.pause().stop().destroy();
        // restart() and then resume() bring parent back through onRestart, onStart and onResume.
        parent.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
