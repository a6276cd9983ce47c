/*
 * Screen for recording one expense: a type typed or picked from a category strip, an amount typed
 * or picked from a preset strip, and a time from either a picked dialog date or the on-screen
 * clock. onCreateView binds the views, creates a fresh DbHelper and AsyncSubject, then calls
 * initView to wire the listeners and both horizontal lists. Saving runs from the save button or
 * the keyboard DONE action; both validate, insert a DataModel tagged "Expense", push the new
 * balance into the subject, rebuild the fragment by detach/attach and clear the form. The options
 * menu's settings item shows the balance, read from the helper whenever the menu is prepared.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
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
import me.ixdetia.expensecalculatornewone.app.ExpenseApplication;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.model.CategoryModel;
import me.ixdetia.expensecalculatornewone.model.DataModel;
import me.ixdetia.expensecalculatornewone.utils.DataUtils;
import me.ixdetia.expensecalculatornewone.utils.SharedData;

/**
 * Acts as the amount strip's SingleItemAdapter callback and as the click listener for the save
 * button, back button and date label, which onClick tells apart by view id.
 */
public class AddExpenseFragment extends Fragment implements SingleItemAdapter.Callback, View.OnClickListener {
    /**
     * Tag under which the date-time dialog is added to the activity's fragment manager.
     */
    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    private AppCompatEditText typeEditText;
    private AppCompatEditText amountEditText;

    private LinearLayoutManager mLayoutManager, rLayoutManager;
    private MaterialButton saveButtonForExpence, back_button;
    private DbHelper helper;
    private RecyclerView moneyList, reasonList;
    /**
     * Carries balance strings: one when initView runs and one after each successful insert.
     * onCreateView replaces it, so each rebuilt view gets its own subject.
     */
    private AsyncSubject<String> source;
    private TextClock textClock;
    /**
     * Rebuilt on every tap of the date label, so no picker settings carry over between taps.
     */
    private SwitchDateTimeDialogFragment dateTimeDialogFragment;
    private AppCompatImageView imgCategoryIcon;
    /**
     * Serves both as the button that opens the picker and as the holder of the picked date text,
     * which DataUtils.giveDate reads together with textClock.
     */
    private AppCompatTextView tvAnotherDate;


    /**
     * Order matters: initializeDateTimePicker sets a fixed default date, and the
     * setDefaultDateTime call after it overrides that with the current moment.
     */
    private void getDateFromDialog() {
        Date myDate = new Date();
        this.dateTimeDialogFragment = SwitchDateTimeDialogFragment.newInstance("Expense Time", "OK", "Cancel");
        initializeDateTimePicker();
        this.dateTimeDialogFragment.startAtCalendarView();
        this.dateTimeDialogFragment.setDefaultDateTime(myDate);
        // Shown through the activity's support fragment manager rather than this fragment's child
        // manager.
        this.dateTimeDialogFragment.show(requireActivity().getSupportFragmentManager(), TAG_DATETIME_FRAGMENT);

    }

    /**
     * Runs at the end of onCreateView, after every view field is bound; the layout managers must
     * exist before setUpMoneyList and setUpReasonList, which read them.
     */
    private void initView() {
        // Seeds the new subject with the balance as it stands when the view is built.
        source.onNext(helper.getNewCurrentBalance());
        mLayoutManager = new LinearLayoutManager(requireActivity());
        rLayoutManager = new LinearLayoutManager(requireActivity());
        setUpMoneyList();
        setUpReasonList();
        back_button.setOnClickListener(this);
        tvAnotherDate.setOnClickListener(this);
        saveButtonForExpence.setOnClickListener(this);

        // NEXT on the type field moves focus to the amount field; returning true consumes the
        // action so the keyboard does not handle it again.
        typeEditText.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        AddExpenseFragment.this.amountEditText.requestFocus();
                        return true;
                    }
                    return false;
                }
        );
        // DONE saves the same way as the save button but does not touch the notification worker
        // flag in SharedData.
        amountEditText.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (validateInput()) {
                            try {
                                String type = String.valueOf(typeEditText.getText());
                                String amount = String.valueOf(amountEditText.getText());
                                String mDate = DataUtils.giveDate(requireActivity(), tvAnotherDate, textClock);
                                DataModel dataModel = new DataModel(type, amount, mDate, "Expense");
                                long val = helper.InsertData(dataModel);
                                // A return of -1 from InsertData is taken as a failed insert and
                                // only shows a toast; the form is left as typed.
                                if (val != -1) {
                                    ((MainActivity) requireActivity()).showProgressCalculation();
                                    source.onNext(helper.getNewCurrentBalance());
                                    // Detaching and attaching rebuilds the view through
                                    // onCreateView, which creates a new helper, a new subject and
                                    // new lists. Like the save button, this path keeps the
                                    // transaction off the back stack.
                                    Objects.requireNonNull(requireFragmentManager()).beginTransaction().detach(this).attach(this).
                                            commit();
                                    resetUI();
                                } else {
                                    Toast.makeText(requireActivity(), "Failed!!!!!!!!!!!!!!!!", Toast.LENGTH_LONG).show();

                                }
                            } catch (Exception e) {
                                Toast.makeText(requireActivity(), "Something wrong happened!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // DONE is consumed even when validation fails, so the field errors set by
                        // validateInput stay on screen.
                        return true;
                    }
                    return false;
                }
        );
    }

    /**
     * Limits picking to the first day of 2015 through the last day of 2030 in 12-hour mode; the
     * default date set here is replaced by the caller's later setDefaultDateTime.
     */
    private void initializeDateTimePicker() {
        dateTimeDialogFragment.startAtCalendarView();
        dateTimeDialogFragment.set24HoursMode(false);
        dateTimeDialogFragment.setMinimumDateTime(new GregorianCalendar(2015, Calendar.JANUARY, 1).getTime());
        dateTimeDialogFragment.setMaximumDateTime(new GregorianCalendar(2030, Calendar.DECEMBER, 31).getTime());
        dateTimeDialogFragment.setDefaultDateTime(new GregorianCalendar(2019, Calendar.MARCH, 4, 15, 20).getTime());
        try {
            // Locale.US keeps month names and the AM/PM marker in English whatever the device
            // locale.
            dateTimeDialogFragment.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.US));
            // Text written to the date label: four-digit year, dot-separated two-digit month and
            // day, then 12-hour time with an AM/PM marker.
            final SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy.MM.dd h:mm a", Locale.US);
            dateTimeDialogFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {

                @Override
                public void onPositiveButtonClick(Date date) {
                    // The picked date reaches the save path only through this label text.
                    tvAnotherDate.setText(myDateFormat.format(date));
                }

                @Override
                public void onNegativeButtonClick(Date date) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard, drops both field errors before emptying the text, and restores the date
     * label to its default string.
     */
    private void resetUI() {
        ((MainActivity) requireActivity()).hideKeyBoard();
        typeEditText.setError(null);
        amountEditText.setError(null);
        typeEditText.setText("");
        amountEditText.setText("");
        tvAnotherDate.setText(requireActivity().getResources().getString(R.string.another_date));
    }


    /**
     * The local list shadows the RecyclerView field of the same name, so the view is reached
     * through this.
     */
    private void setUpMoneyList() {
        ArrayList<String> moneyList = DataUtils.getMoneyData();
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.moneyList.setLayoutManager(mLayoutManager);
        this.moneyList.setItemAnimator(new DefaultItemAnimator());
        SingleItemAdapter mAdapter = new SingleItemAdapter(moneyList);
        this.moneyList.setAdapter(mAdapter);
        // Taps on an amount chip come back to itemSelect(String) in this fragment.
        mAdapter.setCallback(this);
    }

    private void setUpReasonList() {
        // As in setUpMoneyList, the local list shadows the RecyclerView field.
        final ArrayList<CategoryModel> reasonList = DataUtils.getReasonData(requireActivity());
        rLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.reasonList.setLayoutManager(rLayoutManager);
        this.reasonList.setItemAnimator(new DefaultItemAnimator());
        CategoryAdapter mAdapter = new CategoryAdapter(reasonList);
        this.reasonList.setAdapter(mAdapter);
        // A category tap fills the type field with its text and shows that category's icon.
        mAdapter.setCallback(new CategoryAdapter.Callback() {
            @Override
            public void itemSelect(String value, int iconId) {
                AddExpenseFragment.this.typeEditText.requestFocus();
                AddExpenseFragment.this.typeEditText.setText(value);
                // The cursor goes to the trimmed length, never past the end: for "Food " the
                // length is 5, trimmed 4, so the cursor sits before the trailing space.
                AddExpenseFragment.this.typeEditText.setSelection(Objects.requireNonNull(AddExpenseFragment.this.typeEditText.getText()).toString().trim().length());
                AddExpenseFragment.this.imgCategoryIcon.setImageResource(iconId);
            }
        });
    }

    /**
     * Only emptiness is checked, and the type field first, so with both empty only the type field
     * gets an error; whitespace-only text passes.
     */
    private Boolean validateInput() {
        String type = String.valueOf(this.typeEditText.getText());
        String amount = String.valueOf(this.amountEditText.getText());
        if (type.isEmpty()) {
            this.typeEditText.setError(getString(R.string.required_edittext));
            return false;
        } else if (amount.isEmpty()) {
            this.amountEditText.setError(getString(R.string.required_edittext));
            return false;
        }
        return true;
    }

    /**
     * Called by SingleItemAdapter when an amount chip is tapped; the chip value replaces any typed
     * amount and the cursor moves to its end.
     */
    @Override
    public void itemSelect(String value) {
        this.amountEditText.requestFocus();
        this.amountEditText.setText(value);
        this.amountEditText.setSelection(Objects.requireNonNull(this.amountEditText.getText()).toString().trim().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the keyboard DONE path, the progress indicator is shown before the insert.
            case R.id.ExpenseSaveButton:
                // validateInput has already put the error on the failing field.
                if (!validateInput()) {
                    return;
                }
                try {
                    ((MainActivity) requireActivity()).showProgressCalculation();
                    String type = String.valueOf(this.typeEditText.getText());
                    String amount = String.valueOf(this.amountEditText.getText());
                    String date = DataUtils.giveDate(requireActivity(), this.tvAnotherDate, this.textClock);
                    DataModel dataModel = new DataModel(type, amount, date, "Expense");
                    long val = this.helper.InsertData(dataModel);
                    if (val != -1) {
                        source.onNext(helper.getNewCurrentBalance());
                        Objects.requireNonNull(requireFragmentManager()).beginTransaction().detach(this).attach(this).commit();
                        resetUI();
                        // The notification worker is set up only while the stored flag is false:
                        // it is cancelled, created again, the flag is set true and saved, so later
                        // saves skip this block.
                        SharedData storage = new SharedData(requireActivity());
                        if (!storage.getNofified()) {
                            ExpenseApplication.getInstance().cancelNotificationWorker(requireActivity());
                            ExpenseApplication.getInstance().createNotificationWorkerRequest(requireActivity());
                            storage.setIsNotified(true);
                            Log.e("work", "scheduled");
                            storage.save();
                        }
                    } else {
                        Toast.makeText(requireActivity(), "Failed!!!!!!!!!!!!!!!!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(requireActivity(), "Something wrong happened!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.expenseBackButton:
                // Back loads a new HomePageFragment under the "home" tag through MainActivity.
                HomePageFragment fragment = new HomePageFragment();
                ((MainActivity) requireActivity()).loadFragment(fragment, "home", false, DataUtils.getFragmentID("home"));
                break;
            case R.id.tvAnotherDate:
                // Opens the date-time picker; the chosen date appears in the label.
                getDateFromDialog();
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_menu_one, container, false);
        this.typeEditText = view.findViewById(R.id.ExpenseTypeEt);
        this.amountEditText = view.findViewById(R.id.ExpenseAmountEt);
        this.saveButtonForExpence = view.findViewById(R.id.ExpenseSaveButton);
        this.moneyList = view.findViewById(R.id.rvMoneyList);
        this.reasonList = view.findViewById(R.id.rvReasonList);
        this.textClock = view.findViewById(R.id.clockCurrentTime);
        this.imgCategoryIcon = view.findViewById(R.id.imgCategoryIcon);
        this.tvAnotherDate = view.findViewById(R.id.tvAnotherDate);
        this.back_button = view.findViewById(R.id.expenseBackButton);

        this.typeEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // TYPE_CLASS_NUMBER allows only digits, so the amount is a whole number with no sign or
        // decimal point.
        this.amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.amountEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // A new helper and subject are made on every view creation, including the rebuild after
        // each save, so the menu subscribes to the current subject.
        helper = new DbHelper(view.getContext());
        source = AsyncSubject.create();
        ((MainActivity) requireActivity()).hideHomeFab();
        ((MainActivity) requireActivity()).showCalculatorFab();
        requireActivity().setTitle(getString(R.string.expense_activity_title));
        initView();
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // onSubscribe sets the title straight from the helper, so the balance shows even before
        // the subject emits; an AsyncSubject hands observers only its last value, and only once it
        // completes.
        source.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Nothing follows: the subject never completes, so ending the subscription here
                // keeps observers from piling up on it with each menu preparation.
                d.dispose();
                // Title layout: the balance label, a line break, the currency sign string, then
                // the balance string.
                menu.findItem(R.id.action_settings).setTitle(AddExpenseFragment.this.getString(R.string.Balance_text) + "\n" + AddExpenseFragment.this.getString(R.string.taka_sign_unicode) + AddExpenseFragment.this.helper.getNewCurrentBalance());
            }

            @Override
            public void onNext(String s) {
                // Same title layout as onSubscribe, using the emitted balance string.
                menu.findItem(R.id.action_settings).
                        setTitle(AddExpenseFragment.this.getString(R.string.Balance_text) + "\n" + AddExpenseFragment.this.getString(R.string.taka_sign_unicode) + s);
            }

            @Override
            public void onError(Throwable e) {
                // On error the title falls back to a fresh read from the helper.
                menu.findItem(R.id.action_settings).setTitle(AddExpenseFragment.this.getString(R.string.Balance_text) + "\n" + AddExpenseFragment.this.getString(R.string.taka_sign_unicode) + AddExpenseFragment.this.helper.getNewCurrentBalance());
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
