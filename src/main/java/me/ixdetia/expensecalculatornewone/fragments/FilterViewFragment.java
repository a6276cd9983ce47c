/*
 * Lets the user filter stored transactions by a single day or by a whole year, and shows the
 * matching rows in a list with income, expense and balance totals above it. Each filter path reads
 * rows through DbHelper, reverses their order, recomputes the totals from that same list and hands
 * the list to the one FilterAdapter built in initView. onCreateView must bind every view and
 * create the helper before initView runs, because initView uses both. The options menu title shows
 * the stored balance, read again each time the menu is prepared.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.AsyncSubject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.adapter.FilterAdapter;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.model.DataModel;

public class FilterViewFragment extends Fragment {
    /**
     * Created in onCreateView, which runs before the menu is prepared, so onPrepareOptionsMenu
     * always finds it set.
     */
    private AsyncSubject<String> source;
    private FilterAdapter recycleAdapter;
    private RecyclerView recyclerView;
    private AppCompatTextView tvShowResult;
    private EditText etSearch;
    private ImageView imgSearchVisibility;
    private AppCompatTextView income_tv_card;
    private AppCompatTextView expense_tv_card;
    private AppCompatTextView balance_tv_card;
    private DbHelper helper;
    /**
     * The rows currently shown; each filter replaces it, and the totals are computed from the same
     * list.
     */
    private ArrayList<DataModel> arrayList=new ArrayList<>();
    private CardView cardViewAnyDate,cardViewChooseYear;
    private AppCompatTextView tvChooseAnyDate,tvChooseYear;
    /**
     * Only passes the list on to setUpBalanceCardView, stopping any exception from reaching the
     * caller.
     */
    private void getCurrentTotalData(ArrayList<DataModel> list){
        try {
            setUpBalanceCardView(list);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the current year as the default filter and creates the adapter. Later filters reuse
     * this adapter through addData, so this must run once before either picker can fire.
     */
    private void initView(){
        int year=Calendar.getInstance().get(Calendar.YEAR);
        tvChooseYear.setText(year+"");

        // An empty month looks up the whole year, as "%, yyyy%".
        arrayList=helper.getItemListForFilterMonth("",year+"");
        // Reversing puts the rows in the opposite order to the one the helper returns, the same as
        // in both update methods.
        Collections.reverse(arrayList);
        getCurrentTotalData(arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(true);
        recycleAdapter=new FilterAdapter(requireActivity(),arrayList);
        recyclerView.setAdapter(recycleAdapter);
        tvShowResult.setText("Showing result of this year");
    }
    Dialog yearDialog;
    private void pickAYear(){
        final int year=Calendar.getInstance().get(Calendar.YEAR);
        yearDialog=new Dialog(requireActivity());
        // Window.FEATURE_NO_TITLE must be requested before setContentView.
        yearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        yearDialog.setContentView(R.layout.dialog_year_pick);

        final TextView okButton=yearDialog.findViewById(R.id.btn_ok);
        final TextView cancelButton=yearDialog.findViewById(R.id.btn_cancel);
        final NumberPicker np=yearDialog.findViewById(R.id.yearPicker);
        // The picker offers the last hundred years up to the current one, and it starts on the
        // current year.
        np.setMinValue(year-100);
        np.setMaxValue(year);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value is changed only by scrolling.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np.setWrapSelectorWheel(true);
        np.setValue(year);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen year becomes the label text and reloads the list; Cancel leaves both
                // unchanged.
                yearDialog.dismiss();
                tvChooseYear.setText(String.valueOf(np.getValue()));
                updateListYear(String.valueOf(np.getValue()));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearDialog.dismiss();
            }
        });
        yearDialog.show();
    }
    DatePickerDialog datePickerDialog;
    @SuppressLint("SetTextI18n")
    private void pickAnyDate(){
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth= c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);
        datePickerDialog=new DatePickerDialog(requireActivity(), (view, year, month, dayOfMonth) -> {
            // DatePickerDialog reports months from zero, so January (0) is shown and passed on as
            // 1, giving a day/month/year string such as 5/1/ followed by the year.
            tvChooseAnyDate.setText(dayOfMonth+"/"+(month+1)+"/"+year);
            updateListDate(dayOfMonth+"/"+(month+1)+"/"+year);
        },mYear,mMonth,mDay);
        datePickerDialog.show();
    }
    @SuppressLint("SetTextI18n")
    private void setUpBalanceCardView(ArrayList<DataModel> arrayList){
        try {
            Iterator<DataModel> iterator = arrayList.iterator();
            double incomeD=0,expenseD=0;
            while (iterator.hasNext()) {
                DataModel dataModel =iterator.next();
                if (dataModel.getExpenseType().equalsIgnoreCase("Earning")) {
                    incomeD += Double.parseDouble(dataModel.getAmount());
                } else if (dataModel.getExpenseType().equalsIgnoreCase("Expense")) {
                    expenseD += Double.parseDouble(dataModel.getAmount());
                }
            }
            expense_tv_card.setText(""+expenseD);
            income_tv_card.setText(""+incomeD);
            balance_tv_card.setText(""+(incomeD-expenseD));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @SuppressLint("SetTextI18n")
    private void updateListDate(String s){
        // picked date comes as d/M/yyyy and is looked up in the "d MMM, yyyy" form
        String finalDate="";
        try {
            // Parsing with "dd/MM/yyyy" still accepts the single-digit day and month built by
            // pickAnyDate, because SimpleDateFormat reads numeric fields of any width when a
            // separator follows.
            Date date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(s);
            if (date != null) {
                // Locale.US keeps the month abbreviation in English whatever the device language
                // is.
                finalDate = new SimpleDateFormat("d MMM, yyyy", Locale.US).format(date);
            }
        }
        catch (Exception e){

        }
        // If parsing failed, finalDate is still empty here, and that empty value is what gets
        // queried and shown in the label.
        arrayList=helper.getItemListForCurrentDay(finalDate);
        Collections.reverse(arrayList);
        getCurrentTotalData(arrayList);
        // The same adapter is refilled rather than replaced, so the list keeps its layout manager
        // and settings from initView.
        recycleAdapter.addData(arrayList);
        tvShowResult.setText("Showing result of "+finalDate);
    }

    private void updateListYear(String s){
        String finalYear="";
        try {
            // The input comes from the year picker's integer value, so it is plain digits; parsing
            // and formatting it again with "yyyy" gives the year string used in the month-filter
            // query.
            Date date = new SimpleDateFormat("yyyy", Locale.US).parse(s);
            if (date != null) {
                finalYear = new SimpleDateFormat("yyyy", Locale.US).format(date);
            }
        }
        catch (ParseException e){
            e.printStackTrace();
        }
        arrayList=helper.getItemListForFilterMonth("",finalYear);
        Collections.reverse(arrayList);
        getCurrentTotalData(arrayList);
        recycleAdapter.addData(arrayList);
        tvShowResult.setText("Showing result of "+finalYear);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not take part in the options menu, and
        // onPrepareOptionsMenu would never be called.
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_view_filter, viewGroup, false);
        income_tv_card = view.findViewById(R.id.income_tv_card);
        expense_tv_card = view.findViewById(R.id.expense_tv_card);
        balance_tv_card = view.findViewById(R.id.balance_tv_card);
        helper = new DbHelper(view.getContext());
        recyclerView = view.findViewById(R.id.recycle_view_for_filter);
        cardViewAnyDate = view.findViewById(R.id.cardViewAnyDate);
        cardViewChooseYear = view.findViewById(R.id.cardViewChooseYear);
        tvShowResult = view.findViewById(R.id.tvShowResult);
        imgSearchVisibility = view.findViewById(R.id.imgSearchVisibility);
        tvChooseAnyDate=view.findViewById(R.id.tvChooseAnyDate);
        tvChooseYear=view.findViewById(R.id.tvChooseYear);
        etSearch=view.findViewById(R.id.etSearch);
        // The search field stays hidden in this screen.
        etSearch.setVisibility(View.GONE);
        source = AsyncSubject.create();
        ((MainActivity) requireActivity()).showHomeFab();
        ((MainActivity) requireActivity()).hideCalculatorFab();
        Calendar.getInstance();
        initView();
        requireActivity().setTitle(getResources().getString(R.string.filter_transactions));
        cardViewAnyDate.setOnClickListener(view1 -> {
            pickAnyDate();
        });
        cardViewChooseYear.setOnClickListener(view12 -> {
            pickAYear();
        });
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing open dialogs here keeps them from staying on screen after the fragment's view
        // is gone.
        if (yearDialog!=null&&yearDialog.isShowing())
            yearDialog.dismiss();
        if (datePickerDialog!=null&&datePickerDialog.isShowing())
            datePickerDialog.dismiss();
    }
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // The menu title becomes the balance label, a line break, the currency sign and the
        // balance. It needs an action_settings item in the menu, otherwise findItem returns null.
        source.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Nothing follows: the subject never completes, so ending the subscription here
                // keeps observers from piling up on it with each menu preparation.
                d.dispose();
                // The balance is read from the database each time the menu is prepared, so it
                // follows any change made since the last time.
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text)+"\n"+getString(R.string.taka_sign_unicode)+helper.getNewCurrentBalance());
            }
            @Override
            public void onNext(String s) {
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text)+"\n"+getString(R.string.taka_sign_unicode)+s);
            }
            @Override
            public void onError(Throwable e) {
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text)+"\n"+getString(R.string.taka_sign_unicode)+helper.getNewCurrentBalance());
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
}
