package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.LocaleList;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.utils.SharedData;

/** The language item of the drawer: the choice is saved and MainActivity comes back in that language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void choosingBanglaSavesItAndRestartsHomeInBangla() {
        deviceInBritishEnglish();
        MainActivity english = TestApp.startMain();
        TestApp.openDrawerItem(english, R.id.nav_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = dialog.getListView();
        languages.performItemClick(languages.getChildAt(1), 1, 1); // বাংলা
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        assertEquals("bn", new SharedData(RuntimeEnvironment.getApplication()).getKeyForLanguage());
        assertTrue(english.isFinishing());
        Intent restart = shadowOf(english).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        MainActivity bangla = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TestApp.idle();
        assertEquals("হোম", bangla.getTitle().toString());
        Toolbar toolbar = bangla.findViewById(R.id.toolbar);
        assertEquals("ব্যালেন্স\n\u09F30.0", toolbar.getMenu().findItem(R.id.action_settings).getTitle().toString());

        View root = bangla.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView tiles = bangla.findViewById(R.id.rvCheckOutList);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            titles.add(((TextView) tiles.getChildAt(i).findViewById(R.id.tvCategoryTilte)).getText().toString());
        }
        assertEquals(6, titles.size());
        assertTrue(titles.contains("আজ"));
    }

    @Test
    public void confirmingWithoutTappingKeepsTheSavedLanguage() {
        MainActivity english = TestApp.startMain();
        TestApp.openDrawerItem(english, R.id.nav_language);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        assertEquals("en", new SharedData(RuntimeEnvironment.getApplication()).getKeyForLanguage());
    }

    /**
     * Robolectric, unlike a device, sets its own English on the application's resources after
     * ExpenseApplication.attachBaseContext has wrapped them in the start-up language (Bangla while none is saved), and
     * every later context that asks for the same locales, Bangla then the device's en-US, is handed those resources.
     * A device whose own language is English (UK) asks for Bangla then en-GB and gets resources of its own.
     */
    private static void deviceInBritishEnglish() {
        LocaleList.setDefault(new LocaleList(Locale.UK));
    }
}
