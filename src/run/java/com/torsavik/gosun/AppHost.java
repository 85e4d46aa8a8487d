/*
 * Gathers the host setup that StartApp and the tests share. phone() switches on the Bluetooth,
 * location and permission shadows and binds a created BleService, thermometer() and updateServer()
 * start the two outside parties, and runUntil and layOut drive the main looper and the views.
 * phone() has to run before any screen binds BleService, because that is where the binder is
 * registered. LeScanner replaces the scanner shadow only in classes that name it in @Config.
 */
package com.torsavik.gosun;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.torsavik.gosun.ble.BleService;
import com.torsavik.gosun.stubs.Thermometer;
import com.torsavik.gosun.stubs.UpdateServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the app's host: what a phone gives the app (location on and granted, the
 * bound BleService), with the thermometer stand-in advertising and the update-server stand-in
 * up. Used by the start (StartApp) and the tests, which run with LeScanner as the scanner's shadow.
 */
public final class AppHost {
    /**
     * The Thermometer advertises under this address; the tests look up its stored records by it.
     */
    public static final String ADDRESS = "C4:7C:8D:6A:11:01";

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone with Bluetooth and location on, location granted, and BleService bound as Android would bind it. */
    public static BleService phone() {
        Application app = app();
        // The adapter shadow starts disabled, and the app's scans need it on.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // create() runs onCreate only, so the service is created but never started; onBind(null)
        // gives the binder that any bindService call for this ComponentName is then handed.
        BleService service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                service.onBind(null));
        return service;
    }

    /** The thermometer stand-in, advertising as "Grill Thermo 01" with four probes. */
    public static Thermometer thermometer() {
        // advertise(app()) makes the device visible to the app's scans. The name and probe count
        // here are what later screens show per probe.
        return new Thermometer(ADDRESS, "Grill Thermo 01", 4).advertise(app());
    }

    public static UpdateServer updateServer() throws IOException {
        // The path is relative to the working directory. The caller owns the running server and
        // must stop it, as StartApp does in its finally block.
        return new UpdateServer(new File("stubs/update")).start();
    }

    /**
     * Runs the main looper, its clock moving 50 ms a step, while the app's worker threads (scan,
     * connect, HTTP) get real time, until done holds; fails after maxSteps steps.
     */
    public static void runUntil(BooleanSupplier done, int maxSteps) {
        for (int i = 0; i < maxSteps; i++) {
            // Idling before the check runs what is due now, so done is tested before the clock
            // moves. With maxSteps 200, the looper sees at most 200 × 50 ms = 10 s.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                // The short real sleep gives the worker threads time between steps, because only
                // the main looper's clock is simulated. An interrupt keeps its flag so the caller
                // can see it.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("the app did not get there in " + maxSteps + " steps");
    }

    /** Measures and lays out view as a screen of width × height pixels shows it. */
    public static void layOut(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Android's BluetoothLeScanner may be called from any thread: BleService starts its scans on a
     * worker thread and stops them on the main one. Robolectric's shadow keeps the scans in an
     * unguarded list, so this one takes a lock around them, as the real scanner does.
     */
    @Implements(BluetoothLeScanner.class)
    public static class LeScanner extends ShadowBluetoothLeScanner {
        @Implementation
        @Override
        protected synchronized void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
            super.startScan(filters, settings, callback);
        }

        @Implementation
        @Override
        protected synchronized void stopScan(ScanCallback callback) {
            super.stopScan(callback);
        }
    }
}
