/*
 * Checks under Robolectric when the splash opens MainActivity: after a failed ad load, only on
 * return if it was left while loading, and with ads turned off through the show_qc preference.
 * runFor waits in 20 ms steps of both real sleep and main-looper idling, so wall-clock waits and
 * posted callbacks both advance, and it stops at the first started activity. The static
 * DrugFormatter.enabled flag is set back to true after every test.
 */
package com.syberix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quatkhoi.drug.dictionary.R;
import com.syberix.dictionary.ads.DrugFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Runs the splash for up to the given time, as a device would, until it starts a screen. */
    private static Intent runFor(SplashActivity splash, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // getNextStartedActivity removes the intent it returns and gives null until something
            // is started.
            started = shadowOf(splash).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void failedAdLoadOpensMainAfterMinimumWait() throws InterruptedException {
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = runFor(splash, 4000);
        // 1200 ms is the least the splash stays up, even when loading fails at once.
        assertTrue(System.currentTimeMillis() - start >= 1200);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A further idle second lets the splash finish after starting main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingWhileLoadingOpensMainOnlyOnReturn() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop();
        // While stopped, nothing may start, even after 2000 ms.
        assertNull(runFor(splash.get(), 2000));
        splash.restart().resume();
        // Main must be started by the time restart and resume return.
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void withAdsOffOpensMainAfterMinimumWait() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit().putBoolean("show_qc", false).commit();
        long start = System.currentTimeMillis();
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first splash with ads off gets 6000 ms, and later ones 5000.
        assertEquals(6000, first.timeoutMs);
        Intent started = runFor(first, 3000);
        assertTrue(System.currentTimeMillis() - start >= 1200);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(5000, second.timeoutMs);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With ads off, the banner container on the main screen is gone.
        assertEquals(View.GONE, main.findViewById(R.id.view_ad).getVisibility());
    }

    @After
    public void adsBackOn() {
        DrugFormatter.enabled = true;
    }
}
