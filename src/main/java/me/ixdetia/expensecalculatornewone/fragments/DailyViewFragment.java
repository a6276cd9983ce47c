/*
 * Shows the current day's records. onCreateView fetches the rows that match today's formatted date
 * and reverses them. It totals earnings and expenses into three summary cards and lists each row
 * through an inner adapter that reads the same field. onPrepareOptionsMenu writes the database
 * balance into the action_settings title, using the helper and subject that onCreateView sets up.
 * The host must be a MainActivity.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.AsyncSubject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.model.DataModel;

/**
 * A simple {@link Fragment} subclass.
 */
public class DailyViewFragment extends Fragment {

    /**
     * ListAdapterMonth reads this field on every call, so assigning a new list changes what the
     * adapter shows.
     */
    private ArrayList<DataModel> dataModelArrayList = new ArrayList<>();

    private ListView lv;
    private AppCompatTextView income_tv_card;
    private AppCompatTextView expense_tv_card;
    private AppCompatTextView balance_tv_card;

    private DbHelper helper;
    private AsyncSubject<String> source;

    public DailyViewFragment() {
        // Required empty public constructor
    }


    /**
     * Formats today in the US locale as the day without a leading zero, the abbreviated month, a
     * comma and a four-digit year. This string is the key passed to getItemListForCurrentDay, so
     * changing the pattern changes which rows are fetched. If formatting throws, the long US date
     * style is used instead.
     */
    private String giveDate() {
        String todayDate;
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM, yyyy", Locale.US);
            todayDate = dateFormat.format(date);
        } catch (Exception e) {
            Date date = new Date();
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
            todayDate = dateFormat.format(date);
        }
        return todayDate;
    }

    /**
     * Sums amounts as doubles by expense type, ignoring case, and rows of any other type count
     * toward neither total. Totals print in Double form, so earnings of 1500 and expenses of 400
     * show as 1500.0, 400.0 and a balance of 1100.0.
     */
    @SuppressLint("SetTextI18n")
    private void setUpBalanceCardView(ArrayList<DataModel> dataModelArrayList) {
        try {
            double earning = 0;
            double expense = 0;
            for (DataModel model : dataModelArrayList) {
                if (model.getExpenseType().equalsIgnoreCase("Earning")) {
                    earning += Double.parseDouble(model.getAmount());
                } else if (model.getExpenseType().equalsIgnoreCase("Expense")) {
                    expense += Double.parseDouble(model.getAmount());
                }
            }

            expense_tv_card.setText(expense + "");
            income_tv_card.setText(earning + "");
            balance_tv_card.setText((earning - expense) + "");

        } catch (Exception e) {
            // If an amount does not parse or a type is null, the loop stops before any setText
            // call, so none of the cards is updated.
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu runs and sets the balance title.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_daily_view, container, false);
        lv = rootView.findViewById(R.id.listviewForMonth);

        income_tv_card = rootView.findViewById(R.id.income_tv_card);
        expense_tv_card = rootView.findViewById(R.id.expense_tv_card);
        balance_tv_card = rootView.findViewById(R.id.balance_tv_card);


        // Must be created before the day's rows are fetched below and before the menu reads the
        // balance.
        helper = new DbHelper(rootView.getContext());

        // Must be set before the menu is prepared, since onPrepareOptionsMenu subscribes to it.
        source = AsyncSubject.create();


        ((MainActivity) requireActivity()).showHomeFab();
        ((MainActivity) requireActivity()).hideCalculatorFab();
        requireActivity().setTitle(getString(R.string.weekly));

        // The list shows rows in the reverse of the order the helper returns them. The totals do
        // not depend on that order.
        dataModelArrayList = helper.getItemListForCurrentDay(giveDate());
        Collections.reverse(dataModelArrayList);
        setUpBalanceCardView(dataModelArrayList);
        // The adapter is attached only after the field holds today's rows, because it reads that
        // field directly.
        lv.setAdapter(new ListAdapterMonth());


        return rootView;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Same two-line balance title as the chart screen, read from the database in onSubscribe.
        source.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Nothing follows: the subject never completes, so ending the subscription here
                // keeps observers from piling up on it with each menu preparation.
                d.dispose();
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance());
            }

            @Override
            public void onNext(String amount) {
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + amount);
            }

            @Override
            public void onError(Throwable e) {
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance());

            }

            @Override
            public void onComplete() {

            }
        });
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Adapter over the enclosing fragment's dataModelArrayList, using each model's getId as the
     * item id.
     */
    public class ListAdapterMonth extends BaseAdapter {

        @Override
        public int getCount() {
            return dataModelArrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataModelArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return dataModelArrayList.get(i).getId();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused as is, and a new row is inflated only when none is
            // supplied.
            if (view == null) {
                view = requireActivity().getLayoutInflater().inflate(R.layout.listview_month_row, viewGroup, false);
            }

            TextView amount_listView_month = view.findViewById(R.id.amount_listView_month);
            TextView product_listView_month = view.findViewById(R.id.product_listView_month);
            TextView type_listView_month = view.findViewById(R.id.type_listView_month);

            DataModel model = dataModelArrayList.get(i);

            amount_listView_month.setText(model.getAmount());
            // The second column shows the model's getType value.
            product_listView_month.setText(model.getType());

            // Only Earning and Expense, compared ignoring case, set the type label, and Expense
            // rows get the type_of_transfer string.
            if (model.getExpenseType().equalsIgnoreCase("Earning")) {
                type_listView_month.setText(getString(R.string.type_of_income));
            } else {
                if (model.getExpenseType().equalsIgnoreCase("Expense")) {
                    type_listView_month.setText(getString(R.string.type_of_transfer));
                }
            }
            return view;
        }
    }
}
