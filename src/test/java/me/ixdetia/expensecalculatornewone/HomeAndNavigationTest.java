/*
 * Starts MainActivity and checks home and the ways off it: totals from stored rows, each tile and
 * card, the FAB calculator dialog, the about and privacy drawer items, the drawer screens, Back
 * and the exit dialog, and the banner containers. assertOpened checks each tap's result and goes
 * back home with fabHome, so every next tap starts from home. tile forces a layout pass so the
 * tile list has children, calcButton finds keypad buttons by label, and pressBack sends a full
 * Back key press.
 */
package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.backup.BackupActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.fragments.AddExpenseFragment;
import me.ixdetia.expensecalculatornewone.fragments.AddIncomeFragment;
import me.ixdetia.expensecalculatornewone.fragments.AllTransactionFragment;
import me.ixdetia.expensecalculatornewone.fragments.ChartViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.DailyViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.EarningViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.ExpenseViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.FilterViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.HomePageFragment;
import me.ixdetia.expensecalculatornewone.fragments.MonthlyViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.NoteFragment;
import me.ixdetia.expensecalculatornewone.model.DataModel;

/** Home, its tiles and cards, the calculator, the drawer's about/privacy items, Back, and the ad spots. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndNavigationTest {

    @Test
    public void homeShowsTotalsFromDatabaseAndItsTilesAndCardsOpenTheirScreens() {
        // Entries as the add screens build them: (reason, amount, date, kind).
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication());
        helper.InsertData(new DataModel("Salary", "500", "Mar 3, 2024 10:00:00 AM", "Earning"));
        helper.InsertData(new DataModel("Food", "120", "Mar 4, 2024 11:00:00 AM", "Expense"));

        MainActivity activity = TestApp.startMain();
        // Balance is income minus expense, 500 − 120 = 380, printed as a double after the currency
        // prefix.
        assertEquals("\u09F3380.0", text(activity, R.id.balance_tv_card));
        assertEquals("\u09F3500.0", text(activity, R.id.income_tv_card));
        assertEquals("\u09F3120.0", text(activity, R.id.expense_tv_card));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's settings item carries the balance too, as Balance, a line break, then the
        // amount.
        assertEquals("Balance\n\u09F3380.0", toolbar.getMenu().findItem(R.id.action_settings).getTitle().toString());

        // Tiles 0 to 5 in list order, each paired with the screen its tap should open.
        String[] titles = {"Today", "Monthly", "Filter", "Budget Note", "All History", "Backup & Restore"};
        Class<?>[] tileScreens = {DailyViewFragment.class, MonthlyViewFragment.class, FilterViewFragment.class,
                NoteFragment.class, AllTransactionFragment.class, BackupActivity.class};
        for (int i = 0; i < titles.length; i++) {
            // The tile is looked up again on each pass because assertOpened has just gone back to
            // home.
            View tile = tile(activity, i);
            assertEquals(titles[i], ((TextView) tile.findViewById(R.id.tvCategoryTilte)).getText().toString());
            tile.performClick();
            assertOpened(activity, tileScreens[i]);
        }

        // Each card is paired with the screen it opens; the Backup card starts an activity rather
        // than showing a fragment.
        int[] cards = {R.id.cardView3, R.id.cardView4, R.id.cardView, R.id.cardView2, R.id.cardView6, R.id.cardView7, R.id.cardView5};
        Class<?>[] cardScreens = {AddIncomeFragment.class, AddExpenseFragment.class, BackupActivity.class,
                AllTransactionFragment.class, EarningViewFragment.class, ExpenseViewFragment.class, ChartViewFragment.class};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            assertOpened(activity, cardScreens[i]);
        }
    }

    @Test
    public void calculatorFromFabComputesWhatIsTyped() {
        MainActivity activity = TestApp.startMain();
        activity.findViewById(R.id.fab).performClick();
        TestApp.idle();
        // The FAB shows the calculator as a DialogFragment under the tag calc_dialog.
        DialogFragment calc = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("calc_dialog");
        // The keypad lives in the dialog's own window, so buttons are searched from its decor
        // view, not the activity's.
        View dialog = calc.requireDialog().getWindow().getDecorView();

        for (char key : "12+3*4=".toCharArray()) {
            calcButton(dialog, key).performClick();
        }
        // Twelve plus three times four gives 24, so multiplication is applied first; the value is
        // shown without a decimal part.
        assertEquals("24", ((TextView) dialog.findViewById(com.maltaisn.calcdialog.R.id.calc_txv_value)).getText().toString());
    }

    @Test
    public void aboutPrivacyAndBackGoWhereTheDrawerAndKeysSay() {
        MainActivity activity = TestApp.startMain();

        TestApp.openDrawerItem(activity, R.id.nav_about);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // getNextStartedActivity removes the intent it returns, so each check below sees only the
        // one the latest tap started.
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // Rate is a view intent on a market URI for the app's package.
        assertEquals("market://details?id=me.ixdetia.expensecalculatornewone", review.getDataString());

        TestApp.openDrawerItem(activity, R.id.nav_about);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share sends text whose end is the app's store details path; only that end is checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=me.ixdetia.expensecalculatornewone"));

        TestApp.openDrawerItem(activity, R.id.nav_privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Privacy opens its page as a view intent, directly from the drawer with no dialog.
        assertEquals("https://privacy-policy.example/", privacy.getDataString());

        // Screen to screen through the drawer: each has its own fragment ID, so each one is shown.
        int[] items = {R.id.nav_add_income, R.id.nav_all_income, R.id.nav_add_expense, R.id.nav_all_expense,
                R.id.nav_summary, R.id.nav_months, R.id.nav_note};
        Class<?>[] screens = {AddIncomeFragment.class, EarningViewFragment.class, AddExpenseFragment.class,
                ExpenseViewFragment.class, AllTransactionFragment.class, MonthlyViewFragment.class, NoteFragment.class};
        // Each drawer item shows its fragment right after the tap, whatever screen was up before.
        for (int i = 0; i < items.length; i++) {
            TestApp.openDrawerItem(activity, items[i]);
            assertEquals(screens[i], TestApp.shownFragment(activity).getClass());
        }

        // Back elsewhere returns home; Back at home asks to exit, and yes leaves for the launcher.
        pressBack(activity);
        assertEquals(HomePageFragment.class, TestApp.shownFragment(activity).getClass());
        pressBack(activity);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Tapping yes closes the dialog and starts the home-screen intent, which Robolectric
        // records instead of leaving.
        exit.findViewById(R.id.tv_yes_exit).performClick();
        assertFalse(exit.isShowing());
        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void adSpotsThatFailToLoadLeaveHomeAsItsCodeSays() {
        MainActivity activity = TestApp.startMain();
        // Both loads have failed (the stand-in reports it on the main looper) and were logged.
        assertEquals(2, ShadowLog.getLogsForTag("adsInfo").size());
        // Each banner container keeps its MaxAdView as its first child after the failed load.
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof MaxAdView);
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container_main)).getChildAt(0) instanceof MaxAdView);
        // The MREC area is shown before loading and a failure leaves it as it is.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_bannner).getVisibility());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The home tile at this position, bound after a layout pass. */
    private static View tile(MainActivity activity, int position) {
        // Measuring and laying out the whole window at a fixed 1080 by 1920 makes the RecyclerView
        // create its child views; without it, getChildAt finds nothing.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView tiles = activity.findViewById(R.id.rvCheckOutList);
        // getChildAt counts only laid-out children, so the position works only while every tile
        // fits in the laid-out area.
        return tiles.getChildAt(position);
    }

    /** Checks the screen a tap opened, then goes home with the home button. */
    private static void assertOpened(MainActivity activity, Class<?> screen) {
        TestApp.idle();
        // BackupActivity is an activity: Robolectric records its start intent without leaving
        // MainActivity, so home is still showing and no return is needed.
        if (screen == BackupActivity.class) {
            assertEquals(BackupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            return;
        }
        assertEquals(screen, TestApp.shownFragment(activity).getClass());
        // fabHome returns to HomePageFragment so the next tile or card is tapped from home.
        activity.findViewById(R.id.fabHome).performClick();
        TestApp.idle();
        assertEquals(HomePageFragment.class, TestApp.shownFragment(activity).getClass());
    }

    /** The calculator button labelled with this key (digits are placed by the numpad layout). */
    private static View calcButton(View dialog, char key) {
        // Operators are matched by their IDs; any other key is searched for among the digit
        // buttons by label.
        switch (key) {
            case '+': return dialog.findViewById(com.maltaisn.calcdialog.R.id.calc_btn_add);
            case '*': return dialog.findViewById(com.maltaisn.calcdialog.R.id.calc_btn_mul);
            case '=': return dialog.findViewById(com.maltaisn.calcdialog.R.id.calc_btn_equal);
        }
        // The ten digit buttons are known by grid position, so the one whose text equals the key
        // is picked.
        int[] digits = {com.maltaisn.calcdialog.R.id.calc_btn_11, com.maltaisn.calcdialog.R.id.calc_btn_12,
                com.maltaisn.calcdialog.R.id.calc_btn_13, com.maltaisn.calcdialog.R.id.calc_btn_21,
                com.maltaisn.calcdialog.R.id.calc_btn_22, com.maltaisn.calcdialog.R.id.calc_btn_23,
                com.maltaisn.calcdialog.R.id.calc_btn_31, com.maltaisn.calcdialog.R.id.calc_btn_32,
                com.maltaisn.calcdialog.R.id.calc_btn_33, com.maltaisn.calcdialog.R.id.calc_btn_24};
        for (int id : digits) {
            TextView button = dialog.findViewById(id);
            if (button.getText().toString().equals(String.valueOf(key))) {
                return button;
            }
        }
        // A key with no matching button fails the test rather than returning null.
        throw new AssertionError("no button " + key);
    }

    private static void pressBack(MainActivity activity) {
        // Both the down and the up event are sent: Activity starts tracking Back on key down and
        // acts on it on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
    }
}
