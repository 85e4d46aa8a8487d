/*
 * Runs the launch once, as a user would, and leaves a screenshot. It sets up the phone, the
 * Thermometer and the UpdateServer, builds SplashActivity from the launcher intent, and lets 2.1 s
 * of looper time pass so the splash starts its next screen. It then builds that screen from the
 * started intent, draws its decor view onto a 1080 × 1920 bitmap and writes it as a PNG. The
 * server is stopped in finally, so it stops even when a step fails.
 */
package com.torsavik.gosun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torsavik.gosun.stubs.Thermometer;
import com.torsavik.gosun.stubs.UpdateServer;
import com.torsavik.gosun.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: the launcher intent (Master, then
 * SplashActivity) with the thermometer stand-in advertising and the update-server stand-in up.
 * After the splash it prints the screen that shows and saves a picture of it in
 * target/screen.png. Run by: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppHost.LeScanner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The phone comes first so that BleService's binder is registered before any screen is
        // built.
        AppHost.phone();
        Thermometer thermometer = AppHost.thermometer();
        UpdateServer server = AppHost.updateServer();
        try {
            Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // Moves the main looper's clock 2.1 s so that the splash's delayed work due by then
            // runs before its started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity shown = Robolectric.buildActivity(screen, next).setup().get();
            // Runs what the new screen posted during setup before it is printed and drawn.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen shown: " + screen.getSimpleName()
                    + " (thermometer stand-in " + thermometer.name + " advertising)");
            View root = shown.getWindow().getDecorView();
            // Without a layout the decor view has zero size and would draw nothing into the
            // bitmap.
            AppHost.layOut(root, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream fails if target/ does not exist under the working directory.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
