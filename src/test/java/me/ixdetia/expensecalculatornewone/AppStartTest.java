/*
 * Runs the launch path in order: TestApp starts the providers, playSplash drives SplashActivity
 * until it finishes and hands back the intent it started, and each next activity is built from
 * that intent. Native graphics mode lets views be drawn into real bitmaps, which screenshot writes
 * as 1080x1920 PNG files. A second splash run checks that the stored language choice sends later
 * launches straight to MainActivity.
 */
package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import me.ixdetia.expensecalculatornewone.activity.LanguageSelectActivity;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.activity.SplashActivity;

/**
 * Starts the app as its host does: the manifest's startup provider, then the launcher SplashActivity, whose
 * animation plays to its end, then the language choice on first launch, then home. Leaves screenshots in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashLeadsToLanguageChoiceThenHome() throws Exception {
        TestApp.startProviders();
        Intent next = playSplash();
        assertEquals(LanguageSelectActivity.class.getName(), next.getComponent().getClassName());

        Activity language = Robolectric.buildActivity(LanguageSelectActivity.class, next).setup().get();
        screenshot(language, "language.png");
        language.findViewById(R.id.ll_en).performClick();
        // Half a second of main-looper time lets the click's posted work start MainActivity.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        next = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        screenshot(home, "home.png");

        // A later launch goes straight home.
        next = playSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static Intent playSplash() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Up to 100 rounds of a 20 ms sleep plus 100 ms of looper time, about two seconds of real
        // time and ten of simulated time, before the check below fails.
        for (int i = 0; i < 100 && !splash.get().isFinishing(); i++) {
            Thread.sleep(20); // the animation is loaded off the main thread
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Views have no size until measured; a fixed 1080x1920 frame gives the same picture every
        // run.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must already exist or
        // the stream fails.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
