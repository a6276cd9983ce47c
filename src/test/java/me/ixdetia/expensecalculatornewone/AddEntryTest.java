/*
 * Drives the add-expense and add-income screens of a MainActivity reached through the drawer, then
 * checks each save in three places: the toolbar's balance title, the rows of the All transactions
 * list, and the entries DbHelper returns. Quick picks are tapped in the reason and amount
 * RecyclerViews, other dates come from the date-time picker dialog, and saves go through either
 * the save button or the amount field's Done action. Each step is followed by TestApp.idle so
 * posted work finishes before anything is read.
 */
package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.fragments.AddExpenseFragment;
import me.ixdetia.expensecalculatornewone.fragments.AddIncomeFragment;
import me.ixdetia.expensecalculatornewone.model.DataModel;

/** Adding expenses and income through their screens, and the date text they store. */
@RunWith(RobolectricTestRunner.class)
public class AddEntryTest {

    @Test
    public void addExpenseWithQuickPicksAndWithKeyboardDone() throws Exception {
        MainActivity activity = TestApp.startMain();
        TestApp.openDrawerItem(activity, R.id.nav_add_expense);
        assertTrue(TestApp.shownFragment(activity) instanceof AddExpenseFragment);

        // A category and a quick amount fill the fields; the button saves them at the current time.
        tapRow(activity, R.id.rvReasonList, 1);
        // Reason row 1 and amount row 3 give Car and 100, the second category and the fourth quick
        // amount.
        tapRow(activity, R.id.rvMoneyList, 3);
        assertEquals("Car", text(activity, R.id.ExpenseTypeEt));
        assertEquals("100", text(activity, R.id.ExpenseAmountEt));
        // WorkManager is a JVM-wide singleton, so an earlier test's reminder may still be listed.
        List<WorkInfo> earlier = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("notification").get();
        // The time is read on both sides of the click, so the stored minute may be either one and
        // a save that crosses a minute boundary still matches.
        String before = now();
        activity.findViewById(R.id.ExpenseSaveButton).performClick();
        TestApp.idle();
        String after = now();
        List<WorkInfo> reminder = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("notification").get();
        // Exactly one reminder is under the unique name after the save, and it is waiting to run.
        assertEquals(1, reminder.size());
        assertEquals(WorkInfo.State.ENQUEUED, reminder.get(0).getState());
        // An id different from any earlier entry shows this save enqueued a new reminder rather
        // than an old one staying listed.
        assertTrue(earlier.isEmpty() || !earlier.get(0).getId().equals(reminder.get(0).getId()));

        // Typed values and another date from the picker, saved with the keyboard's Done.
        assertEquals("", text(activity, R.id.ExpenseTypeEt));
        ((TextView) activity.findViewById(R.id.ExpenseTypeEt)).setText("Tea");
        // The first save left the reason field empty, so the typed values here start from nothing.
        EditText amount = activity.findViewById(R.id.ExpenseAmountEt);
        amount.setText("30");
        activity.findViewById(R.id.tvAnotherDate).performClick();
        TestApp.idle();
        // Month 2 counts from 0, so this is 5 March; hour 15 shows as 3:20 PM in the text view's
        // yyyy.MM.dd h:mm a form.
        pickDate(activity, 2024, 2, 5, 15, 20);
        assertEquals("2024.03.05 3:20 PM", text(activity, R.id.tvAnotherDate));
        // Done on the amount field saves as the button does, and the picked date is stored
        // reformatted as d MMM, yyyy 'at' h:mm a.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.idle();
        assertEquals("Balance\n\u09F3-130.0", balanceTitle(activity));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Tea is row 0 and Car row 1 although Tea carries the older date, so the list order
        // follows when entries were saved, not the date text they store.
        List<String> rows = shownRows(activity);
        String car = rows.get(1);
        // Car was saved at the current time, so its date must equal one of the two minutes read
        // around its save.
        assertTrue(car, car.equals("Car | - \u09F3100 | " + before + " | Expense")
                || car.equals("Car | - \u09F3100 | " + after + " | Expense"));
        assertEquals("Tea | - \u09F330 | 5 Mar, 2024 at 3:20 PM | Expense", rows.get(0));
    }

    /**
     * A missing reason or a missing amount blocks both ways of saving and marks the empty field
     * with an error.
     */
    @Test
    public void emptyReasonOrAmountShowsErrorAndSavesNothing() throws Exception {
        MainActivity activity = TestApp.startMain();
        TestApp.openDrawerItem(activity, R.id.nav_add_expense);
        EditText type = activity.findViewById(R.id.ExpenseTypeEt);
        EditText amount = activity.findViewById(R.id.ExpenseAmountEt);

        amount.setText("40");
        activity.findViewById(R.id.ExpenseSaveButton).performClick();
        // Only the reason is empty, so the error lands on the reason field.
        assertEquals("This field is required", String.valueOf(type.getError()));

        type.setText("Bus");
        amount.setText("");
        // With the reason filled, Done now reports the empty amount instead.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("This field is required", String.valueOf(amount.getError()));
        activity.findViewById(R.id.ExpenseSaveButton).performClick();
        TestApp.idle();

        // The typed reason stays in its field, so the refused save did not reset the form.
        assertEquals("Bus", type.getText().toString());
        // Neither attempt put a row into the database.
        assertEquals(0, new DbHelper(activity).getItemList().size());
    }

    @Test
    public void addIncomeIsStoredAsEarning() {
        MainActivity activity = TestApp.startMain();
        TestApp.openDrawerItem(activity, R.id.nav_add_income);
        assertTrue(TestApp.shownFragment(activity) instanceof AddIncomeFragment);

        tapRow(activity, R.id.rvReasonListIncome, 0);
        // Income reason row 0 and amount row 2 give Salary and 50 from the income lists.
        tapRow(activity, R.id.rvMoneyListIncome, 2);
        activity.findViewById(R.id.tvAnotherDateIncome).performClick();
        TestApp.idle();
        // Month 0 is January, so this picks 31 Jan 2024 at 9:00, which the list later shows as
        // 9:00 AM.
        pickDate(activity, 2024, 0, 31, 9, 0);
        activity.findViewById(R.id.AddFundSaveButton).performClick();
        TestApp.idle();

        ((TextView) activity.findViewById(R.id.AddFundTypeEt)).setText("Gift");
        EditText amount = activity.findViewById(R.id.AddFundAmountEt);
        amount.setText("20");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.idle();
        // Income adds up: 50 plus 20 gives 70.0.
        assertEquals("Balance\n\u09F370.0", balanceTitle(activity));
        // Saving refreshes the screen without a back-stack entry for Back to replay.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        List<String> rows = shownRows(activity);
        assertEquals("Salary | \u09F350 | 31 Jan, 2024 at 9:00 AM | Income", rows.get(1));
        // Gift carries the current time, so only its reason and amount are checked.
        assertTrue(rows.get(0), rows.get(0).startsWith("Gift | \u09F320 | "));
        // The list shows Income, while each stored row's getExpenseType() holds Earning.
        for (DataModel row : new DbHelper(activity).getItemList()) {
            assertEquals("Earning", row.getExpenseType());
        }
    }

    @Test
    public void savedInBanglaTheDateTextIsStillUsEnglish() {
        // Providers start and the language is chosen before MainActivity is built, so the activity
        // starts under the bn locale.
        TestApp.startProviders();
        TestApp.chooseLanguage("bn");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        // The default locale really is bn here, so a formatter that used it would produce other
        // month and AM/PM text.
        assertEquals("bn", Locale.getDefault().getLanguage());
        TestApp.openDrawerItem(activity, R.id.nav_add_expense);

        ((TextView) activity.findViewById(R.id.ExpenseTypeEt)).setText("Rice");
        ((TextView) activity.findViewById(R.id.ExpenseAmountEt)).setText("60");
        String before = now();
        activity.findViewById(R.id.ExpenseSaveButton).performClick();
        TestApp.idle();
        String after = now();

        // getType() holds the entry's date text, which must equal a US-English minute taken around
        // the save.
        String stored = new DbHelper(activity).getItemList().get(0).getType();
        assertTrue(stored, Arrays.asList(before, after).contains(stored));
    }

    /**
     * Same pattern and locale as the stored date text, so results compare as plain strings.
     */
    private static String now() {
        return new SimpleDateFormat("d MMM, yyyy 'at' h:mm a", Locale.US).format(new Date());
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The balance is the title of the toolbar's settings menu item, with Balance and the amount on
     * two lines.
     */
    private static String balanceTitle(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return String.valueOf(toolbar.getMenu().findItem(R.id.action_settings).getTitle());
    }

    /** Opens All transactions and reads its rows as "reason | amount | date | kind", newest first. */
    static List<String> shownRows(MainActivity activity) {
        TestApp.openDrawerItem(activity, R.id.nav_summary);
        ListView list = activity.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter inflate a fresh row for each position,
            // so no text carries over from another row.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tvMoneyReason)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tvMoneyAmount)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_date_top)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tvMoneyType)).getText());
        }
        return rows;
    }

    /** Lays the list out as on a screen and taps one of its rows. */
    private static void tapRow(MainActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Without a measure and layout the RecyclerView has no view holders; 1080 wide and at most
        // 400 high lays out only the first rows, so a position below that height would give null
        // here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Sets the shown date-time picker to a date (month from 0) and time, and presses its OK button. */
    static void pickDate(MainActivity activity, int year, int month, int day, int hour, int minute) {
        // The loop keeps the last matching fragment; if none is shown, picker stays null and the
        // dialog lookup below fails.
        SwitchDateTimeDialogFragment picker = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SwitchDateTimeDialogFragment) {
                picker = (SwitchDateTimeDialogFragment) f;
            }
        }
        // The cast shows the picker's dialog is an android.app.AlertDialog, whose window holds the
        // date and time views.
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        View root = dialog.getWindow().getDecorView();
        find(root, DatePicker.class).updateDate(year, month, day);
        TimePicker time = find(root, TimePicker.class);
        // setHour takes 0 to 23, so 15 means 3 PM.
        time.setHour(hour);
        time.setMinute(minute);
        // The positive button closes the picker; idling lets its result reach the screen's date
        // text view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /**
     * Searches depth-first, children in index order, and returns the first view of the type, the
     * root itself included, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
