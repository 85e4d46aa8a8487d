/*
 * Tests the More screen's language, About and feedback entries, and the two web links on Home.
 * Every path starts from a live Home, and more opens More through Home's more button. The tests
 * then read what was saved in SpUtils, which activity was started or finished, and the intents
 * handed to the system.
 */
package com.torsavik.gosun;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torsavik.gosun.ui.AboutActivity;
import com.torsavik.gosun.ui.HomeActivity;
import com.torsavik.gosun.ui.MoreActivity;
import com.torsavik.gosun.utils.SpUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** More, and Home's web links. */
public class MoreTest extends AppTest {

    private ActivityController<MoreActivity> more(ActivityController<HomeActivity> home) {
        click(home.get(), R.id.home_top_more);
        return open(home, MoreActivity.class);
    }

    @Test
    public void englishIsSavedAndHomeRestarted() {
        ActivityController<HomeActivity> home = home();
        ActivityController<MoreActivity> more = more(home);
        click(more.get(), R.id.language_rl);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Moves the language wheel to item 1, which the saved LANGUAGE_INDEX below confirms.
        TimerTest.drag(picker.findViewById(R.id.wv), 1, 20 * more.get().getResources().getDisplayMetrics().scaledDensity * 2);
        picker.findViewById(R.id.ok_tv).performClick();
        // The language is saved and Home restarted after the ok click, so the looper runs briefly
        // first.
        idle(100);
        assertEquals(1, SpUtils.getInt(AppHost.app(), "LANGUAGE_INDEX", 0));
        assertEquals("en", SpUtils.getString(AppHost.app(), "LANGUAGE_CONFIG", ""));
        // A fresh Home is started from More and the old Home is finished, so the new language
        // applies to a new activity.
        assertEquals(255, started(more.get(), HomeActivity.class).getIntExtra("temp", 0));
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersionAndFeedbackMailsSupport() {
        ActivityController<HomeActivity> home = home();
        ActivityController<MoreActivity> more = more(home);
        click(more.get(), R.id.about_rl);
        ActivityController<AboutActivity> about = open(more, AboutActivity.class);
        assertEquals("Grill Thermo\n1.0", ((TextView) about.get().findViewById(R.id.version_tv)).getText().toString());
        // errorBtn closes About, and More stays live for the feedback click.
        click(about.get(), R.id.errorBtn);
        assertTrue(about.get().isFinishing());

        click(more.get(), R.id.feedback_rl);
        // The started intent wraps the mail intent under EXTRA_INTENT, so the action, recipient
        // and subject are read from the inner intent.
        Intent mail = shadowOf(more.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@vendor.example", mail.getDataString());
        // The subject begins with the firmware version stored at pairing, "1.a".
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Firmware V1.a"));
    }

    @Test
    public void homesLinksOpenTheSiteAndTheRecipes() {
        ActivityController<HomeActivity> home = home();
        // Each link starts an activity whose data is the web address, and the next started
        // activity is checked after each click.
        click(home.get(), R.id.urlOne);
        assertEquals("https://www.vendor.example/", shadowOf(home.get()).getNextStartedActivity().getDataString());
        click(home.get(), R.id.urlTwo);
        assertEquals("https://www.vendor.example/blogs/recipes", shadowOf(home.get()).getNextStartedActivity().getDataString());
    }
}
