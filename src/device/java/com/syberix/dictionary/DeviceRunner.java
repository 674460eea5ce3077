/*
 * Runs the app as the device: it starts the launcher activity, then polls in 50 ms rounds. Each
 * round sleeps 50 ms of real time and advances the main looper by the same 50 ms, then asks the
 * current screen's shadow whether it started an activity. A new activity replaces the current
 * screen and restarts the three-second quiet window. When the window passes, the last screen's
 * decor view is drawn into an ARGB bitmap and compressed losslessly to a PNG.
 */
package com.syberix.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: the host that starts the app under Robolectric as the device (README). It starts
 * the launcher activity named in the manifest, follows each activity that a screen starts, and
 * once no screen has started another for three seconds, writes the screen it reached to
 * target/screen.png. The main looper's clock follows the wall clock, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRunner {

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // The intent must name a component whose class is on the classpath and extends Activity;
        // otherwise forName or asSubclass throws and the run fails.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started " + type.getName());
        // setup() drives the activity through create, start, resume and visible, so the returned
        // screen is already laid out and shown.
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> screen =
                start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            // Sleeping and idling by the same step keeps the looper clock in step with real time,
            // so a message posted two seconds ahead runs after about 40 rounds.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(screen.get()).getNextStartedActivity();
            if (next != null) {
                // The old screen is paused and stopped before the next starts, but this code never
                // destroys it.
                screen.pause().stop();
                screen = start(next);
                quietSince = System.currentTimeMillis();
            }
        }
        View root = screen.get().getWindow().getDecorView();
        // The decor view must be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + screen.get().getClass().getName() + "; screen in target/screen.png");
    }
}
