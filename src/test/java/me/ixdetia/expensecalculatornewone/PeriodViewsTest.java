/*
 * Seeds entries whose date text comes from the current clock, shifted calendars or fixed strings,
 * then opens the Today, Monthly and Filter screens through the home tiles. Each screen's rows and
 * totals are compared. RecyclerView rows are read after laying out the decor view at 1080x1920,
 * and Today's rows by asking its ListView adapter for views. Totals join the income, expense and
 * balance cards in that order. Year and date choices go through the screens' own dialogs, and the
 * last-30 and last-7 day lookups are called on DbHelper directly.
 */
package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.fragments.DailyViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.FilterViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.MonthlyViewFragment;
import me.ixdetia.expensecalculatornewone.model.DataModel;

/** The Today, Monthly and Filter screens, reached through the home tiles. */
@RunWith(RobolectricTestRunner.class)
public class PeriodViewsTest {

    private static void save(String reason, String amount, Calendar when, String kind) {
        // Turns the Calendar into the stored text first, so both overloads end in the same insert.
        save(reason, amount, stored(when), kind);
    }

    private static void save(String reason, String amount, String date, String kind) {
        new DbHelper(RuntimeEnvironment.getApplication()).InsertData(new DataModel(reason, amount, date, kind));
    }

    /** The date text as DataUtils.giveDate stores it. */
    private static String stored(Calendar when) {
        // Locale.US keeps month names and AM/PM in English whatever the default locale, matching
        // the fixed date strings used below.
        return new SimpleDateFormat("d MMM, yyyy 'at' h:mm a", Locale.US).format(when.getTime());
    }

    private static Calendar shifted(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year boundaries, so one day back from the first of
        // a month lands in the previous month.
        calendar.add(field, amount);
        return calendar;
    }

    private static void layout(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 1080x1920 pass gives the RecyclerViews room to create and bind their visible
        // rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Taps the home tile at this position of rvCheckOutList (0 Today, 1 Monthly, 2 Filter). */
    private static void tapHomeTile(MainActivity activity, int position) {
        layout(activity);
        RecyclerView tiles = activity.findViewById(R.id.rvCheckOutList);
        // findViewHolderForAdapterPosition finds the tile only because the layout above has bound
        // it; otherwise it returns null.
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestApp.idle();
    }

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    /** The rows a RecyclerView shows, each as "date | reason | label | amount". */
    private static List<String> rows(MainActivity activity, int recyclerId, int date, int reason, int label, int amount) {
        layout(activity);
        RecyclerView list = activity.findViewById(recyclerId);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so rows that would not fit in 1920 pixels are not
        // collected.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, date) + " | " + text(row, reason) + " | " + text(row, label) + " | " + text(row, amount));
        }
        return rows;
    }

    private static String totals(MainActivity activity) {
        // Each card is searched for inside content_frame, so the ids resolve within the views
        // under that frame.
        return text(activity.findViewById(R.id.content_frame), R.id.income_tv_card) + " "
                + text(activity.findViewById(R.id.content_frame), R.id.expense_tv_card) + " "
                + text(activity.findViewById(R.id.content_frame), R.id.balance_tv_card);
    }

    @Test
    public void todayShowsTodaysRowsAndTotals() {
        save("Salary", "500", Calendar.getInstance(), "Earning");
        save("Food", "120", Calendar.getInstance(), "Expense");
        // Yesterday's Car and last year's Gift check that only today's date is matched, not merely
        // the month or the day number.
        save("Car", "40", shifted(Calendar.DAY_OF_MONTH, -1), "Expense");
        save("Gift", "70", shifted(Calendar.YEAR, -1), "Earning");
        MainActivity activity = TestApp.startMain();

        tapHomeTile(activity, 0);
        assertTrue(TestApp.shownFragment(activity) instanceof DailyViewFragment);
        ListView list = activity.findViewById(R.id.listviewForMonth);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.product_listView_month) + " | " + text(row, R.id.type_listView_month)
                    + " | " + text(row, R.id.amount_listView_month));
        }
        // The stored kind Earning is shown as Income, and Food comes before Salary.
        assertEquals(Arrays.asList("Food | Expense | 120", "Salary | Income | 500"), rows);
        // Income 500, expense 120, balance 500 - 120 = 380, each printed as a double.
        assertEquals("500.0 120.0 380.0", totals(activity));
    }

    @Test
    public void monthlyShowsThisMonthThenTheChosenMonth() {
        Calendar other = Calendar.getInstance();
        // Day 10 exists in every month, so changing the month cannot roll over into the next one.
        other.set(Calendar.DAY_OF_MONTH, 10);
        // Six months away, wrapped with % 12 while the year stays the same: from month 8 the
        // result is (8 + 6) % 12 = 2.
        other.set(Calendar.MONTH, (other.get(Calendar.MONTH) + 6) % 12);
        save("Salary", "500", Calendar.getInstance(), "Earning");
        save("Food", "120", Calendar.getInstance(), "Expense");
        save("Car", "40", other, "Expense");
        save("Gift", "70", shifted(Calendar.YEAR, -1), "Earning");
        MainActivity activity = TestApp.startMain();

        tapHomeTile(activity, 1);
        assertTrue(TestApp.shownFragment(activity) instanceof MonthlyViewFragment);
        String today = day(Calendar.getInstance());
        assertEquals(Arrays.asList(today + " | Food | Expense | -\u09F3120", today + " | Salary | Income | \u09F3500"),
                monthRows(activity));
        assertEquals("500.0 120.0 380.0", totals(activity));

        Spinner spinner = activity.findViewById(R.id.spinner4);
        // Spinner items sit one past Calendar.MONTH, which counts from zero; month 2 is item 3.
        spinner.setSelection(other.get(Calendar.MONTH) + 1);
        TestApp.idle();
        assertEquals(Collections.singletonList(day(other) + " | Car | Expense | -\u09F340"), monthRows(activity));
        // Only Car falls in that month: income 0, expense 40, balance 0 - 40 = -40.
        assertEquals("0.0 40.0 -40.0", totals(activity));
    }

    @Test
    public void filterShowsThisYearThenThePickedYearOrDate() {
        Calendar lastYear = shifted(Calendar.YEAR, -1);
        save("Salary", "500", Calendar.getInstance(), "Earning");
        save("Food", "120", Calendar.getInstance(), "Expense");
        save("Gift", "70", lastYear, "Earning");
        // Two fixed entries on consecutive days of one year let the date pick tell one day from
        // the next.
        save("Car", "40", "5 Mar, 2020 at 3:20 PM", "Expense");
        save("Bus", "15", "6 Mar, 2020 at 8:00 AM", "Expense");
        MainActivity activity = TestApp.startMain();

        tapHomeTile(activity, 2);
        assertTrue(TestApp.shownFragment(activity) instanceof FilterViewFragment);
        String today = day(Calendar.getInstance());
        assertEquals(Arrays.asList(today + " | Food | Expense | -\u09F3120", today + " | Salary | Income | \u09F3500"),
                filterRows(activity));
        assertEquals("500.0 120.0 380.0", totals(activity));

        // Last year holds only Gift, so income 70, expense 0, balance 70.
        pickYear(activity, lastYear.get(Calendar.YEAR));
        assertEquals(Collections.singletonList(day(lastYear) + " | Gift | Income | \u09F370"), filterRows(activity));
        assertEquals("70.0 0.0 70.0", totals(activity));

        // Calendar.MARCH is 2, the zero-based month DatePickerDialog.updateDate takes.
        pickDate(activity, 2020, Calendar.MARCH, 5);
        assertEquals(Collections.singletonList("5 Mar, 2020 | Car | Expense | -\u09F340"), filterRows(activity));
        assertEquals("0.0 40.0 -40.0", totals(activity));
    }

    /** The stored text begins with the day, so day 5 must not also find days 15 and 25; a year still finds them all. */
    @Test
    public void dayLookupMatchesTheWholeDay() {
        save("Car", "40", "5 Mar, 2020 at 3:20 PM", "Expense");
        save("Bus", "15", "15 Mar, 2020 at 8:00 AM", "Expense");
        save("Tea", "5", "25 Mar, 2020 at 9:00 AM", "Expense");
        MainActivity activity = TestApp.startMain();
        tapHomeTile(activity, 2);

        pickDate(activity, 2020, Calendar.MARCH, 5);
        assertEquals(Collections.singletonList("5 Mar, 2020 | Car | Expense | -\u09F340"), filterRows(activity));

        pickYear(activity, 2020);
        // A year pick matches all three entries of that year.
        assertEquals(3, filterRows(activity).size());
    }

    /** The last-30-days and last-7-days lookups, which no screen calls yet, read the stored date text as a date. */
    @Test
    public void lastMonthAndWeekListsGoByTheStoredDate() {
        // Now falls within both 7 and 30 days, Ten days within 30 only, and Sixty days and Old
        // within neither.
        save("Now", "1", Calendar.getInstance(), "Expense");
        save("Ten days", "2", shifted(Calendar.DAY_OF_MONTH, -10), "Expense");
        save("Sixty days", "3", shifted(Calendar.DAY_OF_MONTH, -60), "Expense");
        save("Old", "4", "9 Jan, 2020 at 1:00 PM", "Expense");
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());

        List<String> month = new ArrayList<>();
        // getType yields the saved reason in these models, so rows are named by reason.
        db.getLastMonthlyList().forEach(row -> month.add(row.getType()));
        assertEquals(Arrays.asList("Now", "Ten days"), month);
        List<String> week = new ArrayList<>();
        db.getLastWeekList().forEach(row -> week.add(row.getType()));
        assertEquals(Collections.singletonList("Now"), week);
    }

    private static void pickYear(MainActivity activity, int year) {
        activity.findViewById(R.id.cardViewChooseYear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.yearPicker)).setValue(year);
        dialog.findViewById(R.id.btn_ok).performClick();
        TestApp.idle();
    }

    private static void pickDate(MainActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.cardViewAnyDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the picker's date; the positive button then passes it on as the chosen
        // date.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private static String day(Calendar when) {
        // Same pattern as stored minus the time, matching the date column of the month and filter
        // rows.
        return new SimpleDateFormat("d MMM, yyyy", Locale.US).format(when.getTime());
    }

    private static List<String> monthRows(MainActivity activity) {
        // Maps the four row fields to the month list's view ids, in date, reason, label, amount
        // order.
        return rows(activity, R.id.recycle_view_for_months, R.id.date_recycleView_tv, R.id.subject_recycleView_tv,
                R.id.subject_recycleView_expense_income, R.id.amount_recycleView_tv);
    }

    private static List<String> filterRows(MainActivity activity) {
        // Same four fields, taken from the filter list's row ids.
        return rows(activity, R.id.recycle_view_for_filter, R.id.tvDate, R.id.tvDescription, R.id.tvReason, R.id.tvAmount);
    }
}
