/*
 * Drives pairing's scan and the BLE service against Robolectric's Bluetooth shadows. The first
 * tests advertise a Thermometer with an odd name or none and check that pairing still stores its
 * address under BINDMAC. The rest watch the shadow scanner's active scans and the device's list of
 * BluetoothGatt objects, one per connect call, to see when the app starts, stops or retries a scan
 * or a connection.
 */
package com.torsavik.gosun;

import android.bluetooth.le.ScanCallback;
import android.widget.TextView;

import com.torsavik.gosun.stubs.Thermometer;
import com.torsavik.gosun.ui.MainActivity;
import com.torsavik.gosun.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pairing's scan: which devices it takes, and its countdown. No "Grill Thermo" is near. */
public class ScanTest extends AppTest {

    @Override
    protected Thermometer nearThermometer() {
        return null;
    }

    @Test
    public void takesADeviceByItsAdvertBytesAlone() {
        // The name plays no part, so pairing has only the scan record's manufacturer bytes to go
        // on.
        new Thermometer("C4:7C:8D:6A:11:02", "BBQ-7", 2).advertise(AppHost.app());
        MainActivity main = (MainActivity) launch();
        pair(main);
        assertEquals("C4:7C:8D:6A:11:02", SpUtils.getString(main, "BINDMAC", ""));
    }

    @Test
    public void takesADeviceThatGivesNoName() {
        // A null name is set on the shadow device, as for a device that advertises none.
        new Thermometer("C4:7C:8D:6A:11:03", null, 2).advertise(AppHost.app());
        MainActivity main = (MainActivity) launch();
        pair(main);
        assertEquals("C4:7C:8D:6A:11:03", SpUtils.getString(main, "BINDMAC", ""));
    }

    @Test
    public void givesUpAfterItsSixtySecondCountdown() {
        MainActivity main = (MainActivity) launch();
        click(main, R.id.start_tv);
        TextView countdown = main.findViewById(R.id.cancel1_tv);
        assertEquals(main.getString(R.string.cancel_btn) + "0/60)", countdown.getText().toString());
        idle(58_000);
        assertTrue(shows(main, R.id.cancel1_tv));
        // One less is also accepted, allowing for where the ticks fall within the 58 s.
        assertTrue(countdown.getText().toString().endsWith("58/60)") || countdown.getText().toString().endsWith("57/60)"));
        // At 60 s in all, the scan gives up and the screen is back at Start.
        idle(2_000);
        assertTrue(shows(main, R.id.start_tv));
        assertFalse(shows(main, R.id.cancel1_tv));
    }

    private static ShadowBluetoothLeScanner scanner() {
        return shadowOf(adapter().getBluetoothLeScanner());
    }

    /** Start tapped on main near a thermometer that never answers the connection. */
    private ShadowBluetoothDevice connectingToASilentThermometer(MainActivity main) {
        ShadowBluetoothDevice device = shadowOf(device(AppHost.ADDRESS));
        // A do-nothing interceptor replaces any set before, so the connect call opens a gatt but
        // no connection callback ever arrives.
        device.setGattConnectionInterceptor(gatt -> { });
        click(main, R.id.start_tv);
        AppHost.runUntil(() -> device.getBluetoothGatts().size() == 1, 100);
        return device;
    }

    @Test
    public void aConnectionNotMadeInTwentySecondsIsTriedAgain() {
        AppHost.thermometer();
        MainActivity main = (MainActivity) launch();
        ShadowBluetoothDevice device = connectingToASilentThermometer(main);
        idle(20_000);
        // A second gatt means the app called connect again after the 20 s, and the pairing screen
        // stays up meanwhile.
        AppHost.runUntil(() -> device.getBluetoothGatts().size() == 2, 100);
        assertTrue(shows(main, R.id.cancel1_tv));
    }

    @Test
    public void closingTheServiceEndsItsConnectionsTimeout() {
        AppHost.thermometer();
        connectingToASilentThermometer((MainActivity) launch());
        // No assert follows: the test passes if running the 20 s after close raises nothing.
        bleService.close();
        // the timeout would report the closed device's address
        idle(20_000);
    }

    @Test
    public void theServiceStopsItsScanWhenDestroyed() {
        bleService.init();
        bleService.startScan(10, 0);
        AppHost.runUntil(() -> scanner().getActiveScans().size() == 1, 100);
        bleService.onDestroy();
        assertTrue(scanner().getActiveScans().isEmpty());
    }

    @Test
    public void aScanStartsWhenBluetoothWasOffAtInit() {
        shadowOf(adapter()).setEnabled(false);
        // as on a phone that does not scan for Bluetooth devices while it is off
        shadowOf(adapter()).setBleScanAlwaysAvailable(false);
        // init runs while Bluetooth is off and scanning is unavailable, yet a scan started after
        // Bluetooth is switched on must still reach the scanner.
        bleService.init();
        shadowOf(adapter()).setEnabled(true);
        bleService.startScan(10, 0);
        AppHost.runUntil(() -> scanner().getActiveScans().size() == 1, 100);
    }

    @Test
    public void aFailedScanIsRetriedThreeTimes() {
        MainActivity main = (MainActivity) launch();
        click(main, R.id.start_tv);
        AppHost.runUntil(() -> scanner().getActiveScans().size() == 1, 100);
        for (int i = 0; i < 3; i++) {
            scanner().getScanCallbacks().iterator().next().onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            // Calling the shadow's callback leaves the scan listed, as the fourth round shows, so
            // an empty list means the app stopped the scan before its retry.
            assertTrue(scanner().getActiveScans().isEmpty());
            AppHost.runUntil(() -> scanner().getActiveScans().size() == 1, 100);
        }
        // the fourth failure is given up on: no new scan is started
        Object failed = scanner().getActiveScans().get(0);
        scanner().getScanCallbacks().iterator().next().onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        // Half a second of real time gives a retry, if there is one, the chance to replace the
        // listed scan.
        long end = System.currentTimeMillis() + 500;
        AppHost.runUntil(() -> System.currentTimeMillis() > end, 1_000);
        assertSame(failed, scanner().getActiveScans().get(0));
    }
}
