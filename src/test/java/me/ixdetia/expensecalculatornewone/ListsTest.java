/*
 * Seeds the database straight through DbHelper, starts MainActivity and opens list screens from
 * the drawer. Rows are read by asking each ListView adapter for a freshly inflated view and
 * matching the view ids that list's layout uses. The toolbar's action_settings title carries the
 * balance and is read only after idling. Each test saves its own rows before starting the
 * activity, and checks lists and balances against those saves.
 */
package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.fragments.AllTransactionFragment;
import me.ixdetia.expensecalculatornewone.fragments.EarningViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.ExpenseViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.HomePageFragment;
import me.ixdetia.expensecalculatornewone.model.DataModel;

/** The all-expense, all-income and all-transaction lists, reached through the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Built on the application context, so it can be used before any activity exists.
     */
    private static DbHelper db() {
        return new DbHelper(RuntimeEnvironment.getApplication());
    }

    /** Saves an entry as the add screens do: reason, amount, stored date text, kind. */
    private static void save(String reason, String amount, String date, String kind) {
        db().InsertData(new DataModel(reason, amount, date, kind));
    }

    private static String text(View row, int id) {
        // String.valueOf turns a null text into "null" instead of throwing, so a missing value
        // fails the assert with a readable message.
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row, so rows can be read without
        // laying the list out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String menuTitle(MainActivity activity) {
        // Idles first so a title update posted by the last action has run before the title is
        // read.
        TestApp.idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return String.valueOf(toolbar.getMenu().findItem(R.id.action_settings).getTitle());
    }

    @Test
    public void expenseAndIncomeListsShowSavedRowsNewestFirst() {
        save("Food", "120", "5 Mar, 2024 at 3:20 PM", "Expense");
        save("Salary", "5000", "6 Mar, 2024 at 9:00 AM", "Earning");
        save("Car", "80", "7 Mar, 2024 at 11:05 AM", "Expense");
        MainActivity activity = TestApp.startMain();

        TestApp.openDrawerItem(activity, R.id.nav_all_expense);
        assertTrue(TestApp.shownFragment(activity) instanceof ExpenseViewFragment);
        ListView expenses = activity.findViewById(R.id.listviewForAllExpense);
        assertEquals(2, expenses.getAdapter().getCount());
        // Car is both the last saved and the latest dated, and the Earning row is left out of this
        // list.
        assertRow(row(expenses, 0), "Car", "80", "7 Mar, 2024 at 11:05 AM");
        assertRow(row(expenses, 1), "Food", "120", "5 Mar, 2024 at 3:20 PM");

        TestApp.openDrawerItem(activity, R.id.nav_all_income);
        assertTrue(TestApp.shownFragment(activity) instanceof EarningViewFragment);
        ListView income = activity.findViewById(R.id.listviewForAllEearning);
        assertEquals(1, income.getAdapter().getCount());
        assertRow(row(income, 0), "Salary", "5000", "6 Mar, 2024 at 9:00 AM");
    }

    private static void assertRow(View row, String reason, String amount, String date) {
        assertEquals(reason, text(row, R.id.type_listView_month));
        assertEquals(amount, text(row, R.id.amount_listView_month));
        assertEquals(date, text(row, R.id.product_listView_month));
    }

    @Test
    public void allTransactionsShowEveryRowAndDeleteOneFromItsDialog() {
        save("Salary", "500", "5 Mar, 2024 at 3:20 PM", "Earning");
        save("Food", "120", "6 Mar, 2024 at 9:00 AM", "Expense");
        MainActivity activity = TestApp.startMain();

        TestApp.openDrawerItem(activity, R.id.nav_summary);
        assertTrue(TestApp.shownFragment(activity) instanceof AllTransactionFragment);
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        View food = row(list, 0);
        assertEquals("Food", text(food, R.id.tvMoneyReason));
        assertEquals("- \u09F3120", text(food, R.id.tvMoneyAmount));
        assertEquals(activity.getString(R.string.type_of_transfer), text(food, R.id.tvMoneyType));
        assertEquals("6 Mar, 2024 at 9:00 AM", text(food, R.id.tv_date_top));
        View salary = row(list, 1);
        assertEquals("Salary", text(salary, R.id.tvMoneyReason));
        assertEquals("\u09F3500", text(salary, R.id.tvMoneyAmount));
        assertEquals(activity.getString(R.string.type_of_income), text(salary, R.id.tvMoneyType));
        // Balance is 500 - 120 = 380, printed as a double, hence the "380.0" ending.
        assertTrue(menuTitle(activity).endsWith("\u09F3380.0"));

        // Clicking Food opens its dialog, where the positive button is edit and the neutral button
        // deletes.
        list.performItemClick(food, 0, list.getAdapter().getItemId(0));
        TestApp.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_edit_button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestApp.idle();

        assertEquals(1, db().getItemList().size());
        // In the models from getItemList, getDate yields the saved reason, so "Salary" names the
        // row left.
        assertEquals("Salary", db().getItemList().get(0).getDate());
        // Fetched afresh so the count comes from the list now in the layout, not the reference
        // taken before the delete.
        list = activity.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Salary", text(row(list, 0), R.id.tvMoneyReason));
        // With Food gone the balance is only the 500 income.
        assertTrue(menuTitle(activity).endsWith("\u09F3500.0"));
    }

    @Test
    public void clearAllDeletesEverythingOnlyWhenTheAdPromptIsAccepted() {
        save("Salary", "500", "5 Mar, 2024 at 3:20 PM", "Earning");
        save("Food", "120", "6 Mar, 2024 at 9:00 AM", "Expense");
        MainActivity activity = TestApp.startMain();
        TestApp.openDrawerItem(activity, R.id.nav_summary);

        // Cancelling the prompt must leave both rows in place.
        adPrompt(activity).findViewById(R.id.tvCancel).performClick();
        TestApp.idle();
        assertEquals(2, db().getItemList().size());

        // Accepting clears everything even with no ad shown, then returns to home with a zero
        // balance.
        adPrompt(activity).findViewById(R.id.tvWatchAds).performClick();
        TestApp.idle(); // the stand-in ad fails to load
        assertEquals(0, db().getItemList().size());
        assertTrue(TestApp.shownFragment(activity) instanceof HomePageFragment);
        assertTrue(menuTitle(activity).endsWith("\u09F30.0"));
    }

    /** Taps "clear all", answers yes, and returns the watch-ads prompt that follows. */
    private static Dialog adPrompt(MainActivity activity) {
        activity.findViewById(R.id.clearSummeryButton).performClick();
        TestApp.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        return prompt;
    }
}
