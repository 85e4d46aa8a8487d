/*
 * Checks which screen the launcher opens before and after a thermometer is paired, and what the
 * crash reporter and x.app() hold once the app starts.
 */
package com.torsavik.gosun;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;
import com.torsavik.gosun.ui.HomeActivity;
import com.torsavik.gosun.ui.MainActivity;

import org.junit.Test;
import org.xutils.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The start, and what starts with the app. */
public class StartTest extends AppTest {

    @Test
    public void opensMainWithoutABoundThermometerAndHomeWithOne() {
        Activity first = launch();
        assertTrue(first instanceof MainActivity);
        // Pairing stores a bound address, and with it the launcher opens Home instead.
        pair((MainActivity) first);
        assertTrue(launch() instanceof HomeActivity);
    }

    @Test
    public void crashReportAndXUtilsStartWithTheApp() {
        assertSame(AppHost.app(), x.app());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }
}
