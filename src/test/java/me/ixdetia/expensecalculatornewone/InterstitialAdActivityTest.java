/*
 * Drives InterstitialAdActivity on Robolectric's paused main looper and reads the retry schedule
 * it leaves there. Each pass measures how far the next queued task lies from the current uptime,
 * records that in whole seconds, then advances the looper by exactly that much so the next retry
 * gets posted. After destroy it advances a further 64 seconds and expects the queue to be empty.
 */
package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import me.ixdetia.expensecalculatornewone.activity.InterstitialAdActivity;

/**
 * InterstitialAdActivity, which nothing in the app opens, started by intent: the interstitial never loads here, and
 * each failure retries after 2, 4, 8 ... seconds, at most 64; once destroyed it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdActivityTest {

    @Test
    public void failedLoadsRetryWithGrowingDelays() {
        TestApp.chooseLanguage("en");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialAdActivity.class);
        ActivityController<InterstitialAdActivity> controller = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup();
        TestApp.idle();

        List<Long> delays = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // getNextScheduledTaskTime is an absolute uptime, so subtracting uptimeMillis gives
            // the delay; a task posted at uptime 100 ms for 2000 ms reads 2100 - 100 = 2000,
            // stored as 2.
            long delay = nextTaskTime() - SystemClock.uptimeMillis();
            delays.add(delay / 1000);
            ShadowLooper.idleMainLooper(delay, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // The seventh reading repeating 64 shows the doubling holds at its cap instead of reaching
        // 128.
        assertEquals(List.of(2L, 4L, 8L, 16L, 32L, 64L, 64L), delays);

        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(64, java.util.concurrent.TimeUnit.SECONDS);
        // A zero time means no task is queued, so no retry outlived destroy.
        assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    private static long nextTaskTime() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
    }
}
