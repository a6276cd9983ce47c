/*
 * Shows the current year's records for one month, along with totals for earnings, expenses and
 * balance. onCreateView binds the views, creates the helper and the subject, and sets
 * current_month_name to today's month. It then calls initView, which loads that month's rows,
 * reverses them, fills the total cards and the RecyclerView, and wires the month spinner. Each
 * spinner selection reloads rows and totals for the chosen month. onPrepareOptionsMenu sets the
 * menu's balance title through the AsyncSubject created in onCreateView, so the view must be
 * created before the menu is prepared.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.AsyncSubject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.adapter.MonthlyRecyclerAdapter;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.model.DataModel;

public class MonthlyViewFragment extends Fragment {

    /**
     * Three-letter month tags passed to DbHelper as the month filter; full English month names are
     * mapped onto them in getMonthShortFromName and in the spinner listener.
     */
    private static final String TAG_JAN = "Jan";
    private static final String TAG_FEB = "Feb";
    private static final String TAG_MAR = "Mar";
    private static final String TAG_APR = "Apr";
    private static final String TAG_MAY = "May";
    private static final String TAG_JUN = "Jun";
    private static final String TAG_JULY = "Jul";
    private static final String TAG_AUG = "Aug";
    private static final String TAG_SEP = "Sep";
    private static final String TAG_OCT = "Oct";
    private static final String TAG_NOV = "Nov";
    private static final String TAG_DEC = "Dec";
    /**
     * Created in onCreateView and used for every query and for the menu balance.
     */
    private DbHelper helper;
    private Spinner spinnerMonth;
    private TextView tvMonthName;
    private RelativeLayout rlDataHeader;
    private MonthlyRecyclerAdapter recycleAdapter;
    private RecyclerView recyclerView;
    /**
     * Replaced in initView by the first query's result, which becomes the adapter's list.
     */
    private ArrayList<DataModel> arrayList = new ArrayList<>();
    private AppCompatTextView expense_tv_card, income_tv_card, balance_tv_card;
    /**
     * Full English month name; it stays empty until onCreateView sets it from today's month.
     */
    String current_month_name = "";
    /**
     * Each menu preparation subscribes a new observer; nothing in this class emits to or completes
     * this subject.
     */
    private AsyncSubject<String> source;

    public MonthlyViewFragment() {}

    /**
     * Refreshes only the three total cards for the given list; any exception is printed and
     * swallowed.
     */
    private void getCurrentMonthData(ArrayList<DataModel> arrayList) {
        try {
            setUpBalanceCardView(arrayList);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current calendar year as text, made by concatenating it with an empty string, used as
     * the year filter in every query.
     */
    private String getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        int Year = calendar.get(Calendar.YEAR);

        return "" + Year;
    }

    /**
     * Whitespace is trimmed before matching, so " March " gives "Mar"; any unmatched string,
     * including empty, gives "".
     */
    private String getMonthShortFromName(String month_name) {

        String short_name = "";

        switch(month_name.trim()) {
            case "January":
                short_name = TAG_JAN;
                break;
            case "February":
                short_name = TAG_FEB;
                break;
            case "March":
                short_name = TAG_MAR;
                break;
            case "April":
                short_name = TAG_APR;
                break;
            case "May":
                short_name = TAG_MAY;
                break;
            case "June":
                short_name = TAG_JUN;
                break;
            case "July":
                short_name = TAG_JULY;
                break;
            case "August":
                short_name = TAG_AUG;
                break;
            case "September":
                short_name = TAG_SEP;
                break;
            case "October":
                short_name = TAG_OCT;
                break;
            case "November":
                short_name = TAG_NOV;
                break;
            case "December":
                short_name = TAG_DEC;
                break;
        }


        return short_name;
    }

    private void initView() {

        // current_month_name must already be set, as onCreateView does just before calling this.
        String month_short_name = getMonthShortFromName(current_month_name);

        // Rows for the month tag and the current year; with an empty tag, whatever DbHelper
        // returns for "" is shown.
        arrayList = helper.getItemListForFilterMonth(month_short_name, getCurrentYear());

        // Reverses the order returned by the query, so rows A, B, C are shown as C, B, A.
        Collections.reverse(arrayList);

        // Totals are filled from the same list that the adapter receives next.
        getCurrentMonthData(arrayList);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));

        // The header shows only when rows exist; INVISIBLE keeps its space in the layout.
        if (arrayList.size() > 0)
            rlDataHeader.setVisibility(View.VISIBLE);
        else
            rlDataHeader.setVisibility(View.INVISIBLE);

        recycleAdapter = new MonthlyRecyclerAdapter(requireActivity(), arrayList);

        recyclerView.setAdapter(recycleAdapter);

        // Spinner entries come from the months_name array resource.
        ArrayAdapter<CharSequence> monthNames = ArrayAdapter.createFromResource(requireActivity(),
                R.array.months_name,
                android.R.layout.simple_spinner_item);

        monthNames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerMonth.setAdapter(monthNames);

        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so March gives 2 and the spinner selects position 3.
        int defaultMonth = calendar.get(Calendar.MONTH);
        spinnerMonth.setSelection(defaultMonth + 1);

        // Each selection maps the chosen item's text to a tag, reloads rows for the current year,
        // then updates the header, the adapter and the totals.
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // String.valueOf turns a null item into "null", which matches no case, so the tag
                // stays "".
                String selectedMonthName = String.valueOf(adapterView.getItemAtPosition(i));
                selectedMonthName = ""+ selectedMonthName;

                String month_shortName = "";

                // Same mapping as getMonthShortFromName; an unmatched name leaves the tag "".
                switch (selectedMonthName.trim()) {
                    case "January":
                        month_shortName = TAG_JAN;
                        break;
                    case "February":
                        month_shortName = TAG_FEB;
                        break;
                    case "March":
                        month_shortName = TAG_MAR;
                        break;
                    case "April":
                        month_shortName = TAG_APR;
                        break;
                    case "May":
                        month_shortName = TAG_MAY;
                        break;
                    case "June":
                        month_shortName = TAG_JUN;
                        break;
                    case "July":
                        month_shortName = TAG_JULY;
                        break;
                    case "August":
                        month_shortName = TAG_AUG;
                        break;
                    case "September":
                        month_shortName = TAG_SEP;
                        break;
                    case "October":
                        month_shortName = TAG_OCT;
                        break;
                    case "November":
                        month_shortName = TAG_NOV;
                        break;
                    case "December":
                        month_shortName = TAG_DEC;
                        break;
                }

                try {
                    // Reversed in the same way as the first load, so both paths show the same
                    // order.
                    ArrayList<DataModel> filterList = helper.getItemListForFilterMonth(month_shortName, getCurrentYear());
                    Collections.reverse(filterList);
                    if (filterList.size() > 0)
                        rlDataHeader.setVisibility(View.VISIBLE);
                    else
                        rlDataHeader.setVisibility(View.INVISIBLE);

                    // The new rows go to the existing adapter rather than to a new one.
                    recycleAdapter.addData(filterList);
                    getCurrentMonthData(filterList);
                }
                catch (Exception e) {
                    // A failure is printed, and anything updated before it stays on screen.
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // The label shows current_month_name, which the spinner listener never changes.
        tvMonthName.setText(current_month_name);

    }

    /**
     * Sums the amounts of rows whose type is "Earning" or "Expense", ignoring case; other types
     * are skipped. For example, earnings 500 and 200 with an expense of 300 give 700.0, 300.0 and
     * a balance of 400.0.
     */
    @SuppressLint("SetTextI18n")
    private void setUpBalanceCardView(ArrayList<DataModel> list) {
        try {
            double incomeAmount, expenseAmount;
            incomeAmount = 0.0;
            expenseAmount = 0.0;

            // A non-numeric amount or a null type throws before any text is set, so all three
            // cards keep their old values.
            for (DataModel data:
                    list) {
                String expenseType = data.getExpenseType();
                if (expenseType.equalsIgnoreCase("Earning")) {
                    incomeAmount += Double.parseDouble(data.getAmount());
                }
                else if (expenseType.equalsIgnoreCase("Expense")) {
                    expenseAmount += Double.parseDouble(data.getAmount());
                }
            }

            // Concatenating the double gives text such as "300.0".
            expense_tv_card.setText(""+expenseAmount);
            income_tv_card.setText(""+incomeAmount);
            balance_tv_card.setText(""+(incomeAmount-expenseAmount));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment takes part in menu preparation and onPrepareOptionsMenu runs.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.fragment_view_monthly_accounts, container, false);

        spinnerMonth = view.findViewById(R.id.spinner4);
        tvMonthName = view.findViewById(R.id.tvMonthName);

        rlDataHeader = view.findViewById(R.id.rlDataHeader);

        income_tv_card = view.findViewById(R.id.income_tv_card);
        expense_tv_card = view.findViewById(R.id.expense_tv_card);
        balance_tv_card = view.findViewById(R.id.balance_tv_card);

        // The helper is built from the view's context before initView queries it.
        helper = new DbHelper(view.getContext());
        recyclerView = view.findViewById(R.id.recycle_view_for_months);

        // Created before any menu preparation subscribes to it.
        source = AsyncSubject.create();

        ((MainActivity)requireActivity()).showHomeFab();
        ((MainActivity)requireActivity()).hideCalculatorFab();

        // Must come before initView, which filters by this name; for example, Calendar.MONTH 0
        // gives "January".
        current_month_name = getMonthNameFromPosition(Calendar.getInstance().get(Calendar.MONTH));
        tvMonthName.setText(current_month_name);

        initView();

        // The activity title is set after the list and spinner are ready.
        requireActivity().setTitle(getString(R.string.monthly));


        return view;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu) {

        // Sets the title to Balance_text, a newline, the currency sign and then a balance value.
        source.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Nothing follows: the subject never completes, so ending the subscription here
                // keeps observers from piling up on it with each menu preparation.
                d.dispose();
                // The balance comes straight from the helper, not from the subject.
                menu.findItem(R.id.action_settings)
                        .setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance());
            }

            @Override
            public void onNext(String s) {
                // Would use the emitted string as the balance in place of the helper's value.
                menu.findItem(R.id.action_settings)
                        .setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + s);

            }

            @Override
            public void onError(Throwable e) {
                // On error, falls back to the helper's current balance.
                menu.findItem(R.id.action_settings)
                        .setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance());
            }

            @Override
            public void onComplete() {

            }
        });

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Maps Calendar month constants 0 to 11 to English names; any other value, such as 12, gives
     * "".
     */
    private String getMonthNameFromPosition(int pos) {

        String monthName;

        switch (pos) {
            case Calendar.JANUARY:
                monthName = "January";
                break;
            case Calendar.FEBRUARY:
                monthName = "February";
                break;
            case Calendar.MARCH:
                monthName = "March";
                break;
            case Calendar.APRIL:
                monthName = "April";
                break;
            case Calendar.MAY:
                monthName = "May";
                break;
            case Calendar.JUNE:
                monthName = "June";
                break;
            case Calendar.JULY:
                monthName = "July";
                break;
            case Calendar.AUGUST:
                monthName = "August";
                break;
            case Calendar.SEPTEMBER:
                monthName = "September";
                break;
            case Calendar.OCTOBER:
                monthName = "October";
                break;
            case Calendar.NOVEMBER:
                monthName = "November";
                break;
            case Calendar.DECEMBER:
                monthName = "December";
                break;
            default:
                monthName = "";
                break;
        }

        return monthName;
    }

}
