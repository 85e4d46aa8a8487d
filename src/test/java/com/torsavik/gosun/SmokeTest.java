package com.torsavik.gosun;

import android.content.Intent;

import com.torsavik.gosun.stubs.Thermometer;
import com.torsavik.gosun.ui.HomeActivity;
import com.torsavik.gosun.ui.MainActivity;
import com.torsavik.gosun.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void start() {
        AppHost.phone();
        Thermometer t = AppHost.thermometer();
        SplashActivity a = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.start_tv).performClick();
        AppHost.runUntil(() -> main.findViewById(R.id.done_tv).getVisibility() == android.view.View.VISIBLE, 200);
        main.findViewById(R.id.done_tv).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
