package me.ixdetia.expensecalculatornewone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.startup.InitializationProvider;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.utils.SharedData;

/** Plays the host's part for the tests: the startup provider, a saved language, MainActivity and its drawer. */
public final class TestApp {

    private TestApp() {
    }

    /** The manifest's startup provider, which initialises WorkManager as the host would. */
    public static void startProviders() {
        Robolectric.setupContentProvider(InitializationProvider.class, "me.ixdetia.expensecalculatornewone.androidx-startup");
    }

    /** Saves a language choice as LanguageSelectActivity does, so later launches skip the choice. */
    public static void chooseLanguage(String code) {
        SharedData data = new SharedData(RuntimeEnvironment.getApplication());
        data.setKeyForLanguage(code);
        data.setfirstLaunch(false);
        data.save();
    }

    /** A later launch in English: MainActivity started and showing home. */
    public static MainActivity startMain() {
        startProviders();
        chooseLanguage("en");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps a drawer item, as a person does. */
    public static void openDrawerItem(MainActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    public static Fragment shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
