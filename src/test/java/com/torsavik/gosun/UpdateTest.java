/*
 * Runs the update check against a real HTTPS UpdateServer, started for each test and stopped after
 * it, then follows the notice, the download and the install request on Home. The server answers on
 * its own thread over a socket, so after idling the tests poll with AppHost.runUntil until the
 * notice or the toast appears. notice picks out the update dialog by its update_text view, since
 * another dialog can be the latest.
 */
package com.torsavik.gosun;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsavik.gosun.stubs.UpdateServer;
import com.torsavik.gosun.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app update, against the update-server stand-in. */
public class UpdateTest extends AppTest {
    private UpdateServer server;

    @Before
    public void serverUp() throws Exception {
        server = AppHost.updateServer();
    }

    @After
    public void serverDown() {
        server.stop();
    }

    private static Dialog notice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.update_text) != null ? dialog : null;
    }

    private ActivityController<HomeActivity> homeAsked() {
        ActivityController<HomeActivity> home = home();
        idle(3_000);
        return home;
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalledAfterAllowingUnknownSources() {
        ActivityController<HomeActivity> home = homeAsked();
        AppHost.runUntil(() -> notice() != null, 200);
        Dialog notice = notice();
        // The notice shows the release's notes as the server sent them.
        assertEquals(server.release.getProperty("update_log"), ((TextView) notice.findViewById(R.id.update_text)).getText().toString());
        assertTrue(notice.findViewById(R.id.cancel_download).isShown());
        notice.findViewById(R.id.download).performClick();
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.progress);
        // every started activity is listed here, newest last: Home's own start from pairing is there already
        AppHost.runUntil(() -> Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(
                shadowOf(home.get()).peekNextStartedActivityForResult().intent.getAction()), 200);
        // Taking the request off the list leaves the installer's intent as the next started
        // activity read below.
        Intent request = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/ThermoApp.apk");
        // The whole file reached Download/ThermoApp.apk, and the progress bar counts in bytes of
        // it.
        assertEquals(server.file.length(), saved.length());
        assertEquals(server.file.length(), progress.getMax());

        shadowOf(home.get().getPackageManager()).setCanRequestPackageInstalls(true);
        // Once installs are allowed, answering the request with RESULT_OK makes Home start the
        // installer.
        shadowOf(home.get()).receiveResult(request, android.app.Activity.RESULT_OK, null);
        Intent install = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI, not as a file path.
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void aForcedUpdateCannotBeCancelled() {
        // is_update 1 marks the release as forced.
        server.release.setProperty("is_update", "1");
        homeAsked();
        AppHost.runUntil(() -> notice() != null, 200);
        assertFalse(notice().findViewById(R.id.cancel_download).isShown());
    }

    @Test
    public void noNoticeWhenTheVersionIsNotHigher() {
        // Version 1 is taken as no higher than the app's own.
        server.release.setProperty("version", "1");
        homeAsked();
        // a notice would show within the second and a half the answer is given
        long end = System.currentTimeMillis() + 1_500;
        AppHost.runUntil(() -> System.currentTimeMillis() > end, 1_000);
        assertNull(notice());
    }

    @Test
    public void aFailedDownloadShowsItsToast() {
        // The server answers 404 for a path that is not a file, and the app shows this as its
        // download error.
        server.file = new File("stubs/update/missing.apk");
        ActivityController<HomeActivity> home = homeAsked();
        AppHost.runUntil(() -> notice() != null, 200);
        notice().findViewById(R.id.download).performClick();
        AppHost.runUntil(() -> ShadowToast.getLatestToast() != null, 200);
        assertEquals(home.get().getString(R.string.activity_main_download_error), ShadowToast.getTextOfLatestToast());
    }
}
