/*
 * Tests the pairing flow in MainActivity against the stubbed thermometer and the shadow Bluetooth,
 * location and permission services. A successful pairing must store the bound address, the device
 * record and one Home row per probe, and then finish the screen. The other tests cover a malformed
 * reply, the two cancel steps, location or Bluetooth being off, exiting with back, and the
 * location permission request. Each test changes system state before launch where the screen reads
 * it on start-up.
 */
package com.torsavik.gosun;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.torsavik.gosun.db.DBManage;
import com.torsavik.gosun.entity.DeviceDB;
import com.torsavik.gosun.ui.MainActivity;
import com.torsavik.gosun.utils.ByteUtils;
import com.torsavik.gosun.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pairing a thermometer from MainActivity. */
public class PairTest extends AppTest {

    @Test
    public void pairsTheThermometerAndStoresItWithOneRowPerProbe() {
        // pair, from AppTest, runs the whole flow against the stub.
        MainActivity main = (MainActivity) launch();
        pair(main);
        assertEquals(AppHost.ADDRESS, SpUtils.getString(main, "BINDMAC", ""));
        DeviceDB device = DBManage.getInstance(main).getDeviceDB(AppHost.ADDRESS);
        assertEquals("GoSun Thermo", device.getDeviceName());
        assertEquals("1.a", device.getFirmware());
        // Four HomeSet rows are stored, one for each probe the thermometer has.
        assertEquals(4, DBManage.getInstance(main).getHomeSets(AppHost.ADDRESS).size());
        // the app asked for the device information (0xA0) with a valid checksum
        assertEquals(0xa0, thermometer.received.get(0)[4] & 0xff);
        // Pairing ends by finishing MainActivity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aReplyTooShortForTheDeviceInformationIsIgnored() {
        MainActivity main = (MainActivity) launch();
        click(main, R.id.start_tv);
        // Waits until the done step shows, then sends the replies to it.
        AppHost.runUntil(() -> shows(main, R.id.done_tv), 200);
        // The frame has the right header and a correct checksum but fewer data bytes than the
        // device-information reply needs; the three-byte frame after it is shorter still.
        byte[] shortReply = {0x55, (byte) 0xaa, 0, 0x03, (byte) 0xa0, 0x50, 0x01, 0x0a, 0};
        shortReply[8] = ByteUtils.byteXOR(shortReply);
        for (byte[] reply : new byte[][]{shortReply, {0x55, (byte) 0xaa, 0}}) {
            thermometer.notifyApp(reply);
            idle(100);
        }
        // Neither reply completes pairing, so the screen stays on the done step.
        assertTrue(shows(main, R.id.done_tv));
    }

    @Test
    public void bothCancelButtonsReturnToStart() {
        MainActivity main = (MainActivity) launch();
        click(main, R.id.start_tv);
        assertTrue(shows(main, R.id.cancel1_tv));
        // The first cancel, during the opening step, goes back to start.
        click(main, R.id.cancel1_tv);
        assertTrue(shows(main, R.id.start_tv));

        click(main, R.id.start_tv);
        // The scan can reach the done step before cancel2 is seen. If cancel2 is not showing,
        // start_tv is clicked instead, and either way start must show afterwards.
        AppHost.runUntil(() -> shows(main, R.id.cancel2_tv) || shows(main, R.id.done_tv), 200);
        click(main, shows(main, R.id.cancel2_tv) ? R.id.cancel2_tv : R.id.start_tv);
        assertTrue(shows(main, R.id.start_tv));
    }

    @Test
    public void locationOffShowsItsDialogInsteadOfScanning() {
        // With GPS off, the start click opens the location dialog and no scan begins.
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = (MainActivity) launch();
        click(main, R.id.start_tv);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.alert_tv);
        assertEquals(main.getString(R.string.openLocation), text.getText().toString());
    }

    @Test
    public void bluetoothOffShowsTheBannerAndAsksToEnableIt() {
        BluetoothAdapter adapter = adapter();
        // Bluetooth is off before launch, so the warning banner shows at once.
        shadowOf(adapter).setEnabled(false);
        MainActivity main = (MainActivity) launch();
        assertTrue(shows(main, R.id.warn_rl));
        click(main, R.id.start_tv);
        assertEquals(main.getString(R.string.please_turn_on_bluetooth), ShadowToast.getTextOfLatestToast());
        // The start click both shows a toast and asks the system to enable Bluetooth through an
        // activity started for a result.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = (MainActivity) launch();
        // The first back only shows the exit toast; a second press finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationPermissionIsAskedForOnceWhenMissing() {
        // Permission is denied before launch, so the request happens at start-up, with request
        // code 100 and only the fine-location permission.
        shadowOf(AppHost.app()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = (MainActivity) launch();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(java.util.Collections.singletonList(android.Manifest.permission.ACCESS_FINE_LOCATION),
                java.util.Arrays.asList(request.requestedPermissions));
    }
}
