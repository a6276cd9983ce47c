/*
 * Shows a form for recording an income entry: the user types or picks a category and an amount,
 * can pick a date through a date-time dialog, and saves. onCreateView binds the views, creates the
 * database helper and the balance subject, then initView wires the two horizontal pick lists and
 * the listeners. Saving, by the Done key or the save button, validates both fields, inserts a
 * DataModel tagged "Earning" through DbHelper, and on success re-attaches the fragment and clears
 * the form. The options menu item shows the balance, read from DbHelper when the menu is prepared.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextClock;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.AsyncSubject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.adapter.CategoryAdapter;
import me.ixdetia.expensecalculatornewone.adapter.SingleItemAdapter;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.model.CategoryModel;
import me.ixdetia.expensecalculatornewone.model.DataModel;
import me.ixdetia.expensecalculatornewone.utils.DataUtils;

/**
 * Acts both as the amount row's callback (itemSelect) and as the click listener for the date
 * label, the back button and the save button.
 */
public class AddIncomeFragment extends Fragment implements SingleItemAdapter.Callback, View.OnClickListener {

    private AppCompatEditText typeEditText, amountEditText;
    private MaterialButton saveButtonForAddFund,backButton;
    private DbHelper helper;
    private RecyclerView moneyListIncome, reasonListIncome;
    private LinearLayoutManager mLayoutManagerIncome, rLayoutManagerIncome;

    /**
     * Fragment-manager tag under which the date-time dialog is shown.
     */
    private static final String TAG_DATETIME_FRAGMENT_INCOME="tag_datetime_fragment_income";
    /**
     * Set to the moment the date label is tapped, then used as the dialog's starting date.
     */
    private Date current_date;
    private SwitchDateTimeDialogFragment dateTimeDialogFragment;
    private TextClock textClockIncome;
    /**
     * Receives balance strings from initView and from each successful save; a new one is created
     * in every onCreateView.
     */
    private AsyncSubject<String> source;
    private AppCompatTextView tvAnotherDateIncome;
    private AppCompatImageView imgCategoryIconIncome;

    /**
     * Must run after initializeDateTimePicker: the default set here replaces the fixed default set
     * there, so the dialog opens at current_date rather than at the hard-coded moment.
     */
    private void getDateFromDialog() {
        dateTimeDialogFragment.startAtCalendarView(); //Optional
        dateTimeDialogFragment.setDefaultDateTime(current_date);
        dateTimeDialogFragment.show(requireActivity().getSupportFragmentManager(), TAG_DATETIME_FRAGMENT_INCOME);

    }

    /**
     * Relies on onCreateView having bound every view and created helper and source; the layout
     * managers must exist before setUpMoneyList and setUpReasonList use them.
     */
    private void initView() {
        source.onNext(helper.getNewCurrentBalance());
        mLayoutManagerIncome = new LinearLayoutManager(requireActivity());
        rLayoutManagerIncome = new LinearLayoutManager(requireActivity());
        setUpMoneyList();
        setUpReasonList();
        tvAnotherDateIncome.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButtonForAddFund.setOnClickListener(this);
        // Next from the category field moves focus to the amount field; returning true consumes
        // the action, and any other action falls through to default handling.
        typeEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                amountEditText.requestFocus();
                return true;
            }
            return false;
        });
        // Done from the amount field runs the same save as the save button; Done is consumed even
        // when validation fails, so the default Done handling is skipped.
        amountEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (validateInput()) {
                    try {
                        Objects.requireNonNull(requireActivity());
                        ((MainActivity) requireActivity()).showProgressCalculation();
                        String type = String.valueOf(typeEditText.getText());
                        String amount = String.valueOf(amountEditText.getText());
                        String time = DataUtils.giveDate(requireActivity(),tvAnotherDateIncome,textClockIncome);
                        DataModel model = new DataModel(type, amount, time,"Earning");
                        // Only a result other than -1 counts as a stored row; -1 shows the failure
                        // toast instead.
                        long response = helper.InsertData(model);
                        if (response !=-1)
                        {
                            source.onNext(helper.getNewCurrentBalance());
                            // Re-attach this fragment to refresh its views
                            Objects.requireNonNull(requireFragmentManager()).beginTransaction().detach(this).attach(this).commit();
                            // commit() is queued rather than run at once, so resetUI still clears
                            // the views that are currently shown.
                            resetUI();
                        }
                        else {
                            Toast.makeText(requireActivity(), "Failed!!!!!!!!!!!!!!!!", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(requireActivity(), "Failed!!!!!!!!!!!!!!!!", Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.AddFundSaveButton: {
                if (validateInput()) {
                    try {
                        ((MainActivity) requireActivity()).showProgressCalculation();
                        String type = String.valueOf(typeEditText.getText());
                        String amount = String.valueOf(amountEditText.getText());
                        String time = DataUtils.giveDate(requireActivity(),tvAnotherDateIncome,textClockIncome);
                        DataModel model = new DataModel(type, amount, time,"Earning");
                        long response = helper.InsertData(model);
                        if (response != -1) {
                            source.onNext(helper.getNewCurrentBalance());
                            // Re-attach this fragment to refresh its views
                            Objects.requireNonNull(requireFragmentManager()).beginTransaction().detach(this).attach(this).commit();
                            resetUI();
                        } else {
                            Toast.makeText(requireActivity(), "Failed!!!!!!!!!!!!!!!!", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(requireActivity(), "Failed!!!!!!!!!!!!!!!!", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case R.id.addFundBackButton: {
                // Returns to the home screen by loading a new HomePageFragment under the "home"
                // tag.
                HomePageFragment fragment = new HomePageFragment();
                ((MainActivity) requireActivity()).loadFragment(fragment, "home", false, DataUtils.getFragmentID("home"));
                break;
            }

            case R.id.tvAnotherDateIncome : {
                // A new dialog is built on each tap, starting from the current moment; it is
                // configured first and shown second.
                current_date=new Date();
                dateTimeDialogFragment=SwitchDateTimeDialogFragment.newInstance(
                        "Income Time",
                        "OK",
                        "Cancel"
                );
                initializeDateTimePicker();
                getDateFromDialog();
            }

        }

    }


    /**
     * Configures the dialog in 12-hour mode, bounded by the fixed minimum and maximum set below,
     * with US-locale month and day labels.
     */
    private void initializeDateTimePicker() {
        dateTimeDialogFragment.startAtCalendarView();

        // Optionnal if system is configured in 24 hour mode
        dateTimeDialogFragment.set24HoursMode(false);

        // Assign unmodifiable values
        dateTimeDialogFragment.setMinimumDateTime(new GregorianCalendar(2015, Calendar.JANUARY, 1).getTime());
        dateTimeDialogFragment.setMaximumDateTime(new GregorianCalendar(2030, Calendar.DECEMBER, 31).getTime());

        // This default is overwritten by getDateFromDialog before the dialog is shown.
        dateTimeDialogFragment.setDefaultDateTime(new GregorianCalendar(2019, Calendar.MARCH, 4, 15, 20).getTime());

        try {
            // Define new day and month format
            dateTimeDialogFragment.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.US));

            // Init format
            final SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy.MM.dd h:mm a", Locale.US);

            // Set listener
            dateTimeDialogFragment.setOnButtonClickListener(
                    new SwitchDateTimeDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(Date date) {
                            // Date is get on positive button click
                            tvAnotherDateIncome.setText(myDateFormat.format(date));
                        }

                        @Override
                        public void onNegativeButtonClick(Date date) {
                            // Date is get on negative button click
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the error markers along with the text, and restores the date label's default text,
     * undoing any date picked for the saved entry.
     */
    private void resetUI() {
        ((MainActivity) requireActivity()).hideKeyBoard();
        typeEditText.setError(null);
        amountEditText.setError(null);
        typeEditText.setText("");
        amountEditText.setText("");
        tvAnotherDateIncome.setText(requireActivity().getResources().getString(R.string.another_date));
    }

    /**
     * Fills the horizontal amount row from DataUtils.getMoneyDataIncome; taps come back to
     * itemSelect on this fragment.
     */
    private void setUpMoneyList() {
        final ArrayList<String> moneyData = DataUtils.getMoneyDataIncome();
        mLayoutManagerIncome.setOrientation(LinearLayoutManager.HORIZONTAL);
        moneyListIncome.setLayoutManager(mLayoutManagerIncome);
        moneyListIncome.setItemAnimator(new DefaultItemAnimator());
        SingleItemAdapter mAdapter = new SingleItemAdapter(moneyData);
        moneyListIncome.setAdapter(mAdapter);
        mAdapter.setCallback(this);
    }

    /**
     * Category row: a tap writes the category name into the type field, puts the cursor at the
     * end, and shows the category's icon.
     */
    private void setUpReasonList() {
        final ArrayList<CategoryModel> reasonData = DataUtils.getReasonDataIncome(requireActivity());
        rLayoutManagerIncome.setOrientation(LinearLayoutManager.HORIZONTAL);
        reasonListIncome.setLayoutManager(rLayoutManagerIncome);
        reasonListIncome.setItemAnimator(new DefaultItemAnimator());
        CategoryAdapter mAdapter = new CategoryAdapter(reasonData);
        reasonListIncome.setAdapter(mAdapter);
        mAdapter.setCallback(new CategoryAdapter.Callback() {
            @Override
            public void itemSelect(String item,int img) {
                typeEditText.requestFocus();
                typeEditText.setText(item);
                // The cursor index uses the trimmed length, so text with trailing spaces puts the
                // cursor before them, e.g. "Salary " gives index 6, not 7.
                typeEditText.setSelection(Objects.requireNonNull(typeEditText.getText()).toString().trim().length());
                imgCategoryIconIncome.setImageResource(img);
            }
        });
    }

    /**
     * Checks the category first, so when both fields are empty only the category shows an error;
     * either empty field blocks saving.
     */
    private Boolean validateInput() {
        if (String.valueOf(typeEditText.getText()).isEmpty()) {
            typeEditText.setError(getString(R.string.required_edittext));
            return false;
        } else if (String.valueOf(amountEditText.getText()).isEmpty()) {
            amountEditText.setError(getString(R.string.required_edittext));
            return false;
        }
        return true;
    }

    /**
     * Amount tap: the same fill-and-place-cursor steps as the category row, applied to the amount
     * field.
     */
    @Override
    public void itemSelect(String item) {
        amountEditText.requestFocus();
        amountEditText.setText(item);
        amountEditText.setSelection(Objects.requireNonNull(amountEditText.getText()).toString().trim().length());

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called, which keeps the balance title current.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_menu_two, container, false);
        typeEditText = view.findViewById(R.id.AddFundTypeEt);
        amountEditText = view.findViewById(R.id.AddFundAmountEt);
        saveButtonForAddFund = view.findViewById(R.id.AddFundSaveButton);
        backButton = view.findViewById(R.id.addFundBackButton);
        moneyListIncome = view.findViewById(R.id.rvMoneyListIncome);
        reasonListIncome = view.findViewById(R.id.rvReasonListIncome);
        textClockIncome=view.findViewById(R.id.clockCurrentTimeIncome);
        imgCategoryIconIncome=view.findViewById(R.id.imgCategoryIcon);
        tvAnotherDateIncome=view.findViewById(R.id.tvAnotherDateIncome);
        // These IME actions match the checks in initView's editor listeners; the plain number
        // input type limits the amount field to digits.
        typeEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // helper and source must exist before initView, which pushes the first balance into
        // source.
        helper = new DbHelper(view.getContext());
        source=AsyncSubject.create();
        ((MainActivity) requireActivity()).hideHomeFab();
        ((MainActivity) requireActivity()).showCalculatorFab();
        requireActivity().setTitle(getString(R.string.add_income_activity_title));
        initView();
        return view;
    }


    @Override
    public void onPrepareOptionsMenu(final Menu menu) {

        // A new observer subscribes each time the menu is prepared; the title is the balance
        // label, a line break, the currency sign and the balance.
        source.subscribe(new Observer<String>() {
            @Override
            public void onError(Throwable e) {
                // On error the title also falls back to a direct balance read.
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance());

            }

            @Override
            public void onSubscribe(Disposable d) {
                // Nothing follows: the subject never completes, so ending the subscription here
                // keeps observers from piling up on it with each menu preparation.
                d.dispose();
                // Sets the title from a fresh database read at subscription time, on each menu
                // preparation.
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) +  helper.getNewCurrentBalance());

            }

            @Override
            public void onNext(String s) {
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + s);

            }

            @Override
            public void onComplete() {

            }
        });

        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // No extra setup here; all view binding happens in onCreateView.
        super.onViewCreated(view, savedInstanceState);
    }

}
