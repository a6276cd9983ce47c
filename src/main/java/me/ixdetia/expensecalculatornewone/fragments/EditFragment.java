/*
 * Edits one stored transaction passed in through fragment arguments, writes it back with
 * DbHelper.UpdateData, then loads AllTransactionFragment. initView copies the arguments into
 * fields, fills the inputs and wires every listener. The change button and the Done key on the
 * amount field run the same steps: validate, build a DataModel, update, navigate. Done
 * additionally hides the keyboard. Choosing another time opens a date-time dialog built anew on
 * each click. Its positive button writes the chosen time into tvAnotherDateEdit and hides the
 * current-time text, and both views are handed to DataUtils.giveEditDate on save.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.AsyncSubject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.model.DataModel;
import me.ixdetia.expensecalculatornewone.utils.DataUtils;

public class EditFragment extends Fragment {
    private AppCompatEditText editTextType, editTextAmount;
    private MaterialButton backButton, changeButton;
    /**
     * Set only from the arguments in initView. balance fills the amount field, method fills the
     * type field, date_time fills the clock text, id selects the row to update, and type passes
     * unchanged into the saved model.
     */
    private String method, id, balance, dateTime, type;
    private DbHelper helper;
    private AsyncSubject<String> source;
    private TextView clockCurrentTimeEdit;
    private AppCompatTextView tvAnotherDateEdit;
    /**
     * Null until the first click on the date link, then replaced by a new instance on every click.
     */
    private SwitchDateTimeDialogFragment dateTimeDialogFragment;
    /**
     * Tag under which the dialog is added to the activity's fragment manager.
     */
    private static final String TAG_DATETIME_FRAGMENT_EDIT = "tag_datetime_fragment_edit";
    /**
     * Set to the current time on each date-link click and used as the time the dialog opens at.
     */
    private Date current_date;


    public EditFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_edit, container, false);
        helper = new DbHelper(view.getContext());
        editTextType = view.findViewById(R.id.ExpenseTypeEt);
        editTextAmount = view.findViewById(R.id.ExpenseAmountEt);

        backButton = view.findViewById(R.id.buttonBack);
        changeButton = view.findViewById(R.id.ExpenseSaveButton);
        tvAnotherDateEdit = view.findViewById(R.id.tvAnotherDateEdit);
        clockCurrentTimeEdit = view.findViewById(R.id.clockCurrentTimeEdit);

        // These IME actions must match the action checks in the editor listeners set up in
        // initView, or those branches never run.
        editTextType.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editTextAmount.setImeOptions(EditorInfo.IME_ACTION_DONE);
        source = AsyncSubject.create();

        ((MainActivity) requireActivity()).hideHomeFab();
        ((MainActivity) requireActivity()).showCalculatorFab();

        requireActivity().setTitle(getString(R.string.edit_activity_title));

        // Runs last, after the views and helper exist, because its listeners and prefills use
        // them.
        initView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu) {

        // Subscribing runs onSubscribe at once and sets the title from the stored balance. An
        // AsyncSubject passes on only its last value, and only after it completes.
        source.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Nothing follows: the subject never completes, so ending the subscription here
                // keeps observers from piling up on it with each menu preparation.
                d.dispose();
                // The title is the balance label, a line break, the currency sign, then the
                // helper's current balance.
                final MenuItem currentBalanceMenuItem = menu.findItem(R.id.action_settings);

                currentBalanceMenuItem.setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) +
                        helper.getNewCurrentBalance());
            }

            @Override
            public void onNext(String response) {
                final MenuItem currentBalanceMenuItem = menu.findItem(R.id.action_settings);

                currentBalanceMenuItem.setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + response);
            }

            @Override
            public void onError(Throwable e) {
                final MenuItem currentBalanceMenuItem = menu.findItem(R.id.action_settings);

                currentBalanceMenuItem.setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) +
                        helper.getNewCurrentBalance());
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
     * Must run after initializeDateTimePicker on a newly created dialog. Because it runs later,
     * current_date replaces the fixed default time set there.
     */
    private void getDateFromDialog() {
        dateTimeDialogFragment.startAtCalendarView();
        dateTimeDialogFragment.setDefaultDateTime(current_date);
        dateTimeDialogFragment.show(requireActivity().getSupportFragmentManager(), TAG_DATETIME_FRAGMENT_EDIT);
    }

    /**
     * Formats the current time in the same pattern the dialog and the list adapters use. If that
     * throws, it falls back to a long US date with no time.
     */
    private String giveDate() {

        String current_date_time_string;
        try {
            Calendar cal = Calendar.getInstance();

            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd h:mm a", Locale.US);

            current_date_time_string = dateFormat.format(cal.getTime());
        } catch (Exception ignored) {
            Date myDate = new Date();
            DateFormat format = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
            current_date_time_string = format.format(myDate);
        }

        return current_date_time_string;
    }

    private void initView() {

        Bundle bundle = getArguments();

        // Without arguments, all five fields stay null.
        if (bundle != null) {
            balance = bundle.getString("balance");
            method = bundle.getString("method");
            type = bundle.getString("type");
            id = bundle.getString("id");
            dateTime = bundle.getString("date_time");
        }

        editTextType.setText(method);
        // A plain number class with no decimal or signed flag gives a keyboard for whole digits.
        editTextAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextAmount.setText(balance);
        clockCurrentTimeEdit.setText(dateTime);

        tvAnotherDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click sets the time to now, then creates the dialog, configures it and
                // shows it, in that order, since the last two steps use the new instance.
                current_date = new Date();
                dateTimeDialogFragment = SwitchDateTimeDialogFragment.newInstance(
                        "Income Time",
                        "OK",
                        "Cancel"
                );
                initializeDateTimePicker();
                getDateFromDialog();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving anything.
                AllTransactionFragment allTransactionFragment = new AllTransactionFragment();
                ((MainActivity) requireActivity()).loadFragment(
                        allTransactionFragment,
                        "all_transaction_fragment",
                        false,
                        DataUtils.getFragmentID("all_transaction_fragment")
                );
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateInput()) {
                    return;
                }
                try {
                    // This local type shadows the field. That is why the model's fourth value uses
                    // EditFragment.this.type, the original argument, while the first value is the
                    // edited text.
                    String type = Objects.requireNonNull(editTextType.getText()).toString();
                    String amount = Objects.requireNonNull(editTextAmount.getText()).toString();
                    String date = DataUtils.giveEditDate(requireActivity(), tvAnotherDateEdit, clockCurrentTimeEdit);
                    DataModel model = new DataModel(type, amount, date, EditFragment.this.type);

                    // id is the string from the arguments and picks which stored row is updated.
                    helper.UpdateData(model, id);

                    AllTransactionFragment allTransactionFragment = new AllTransactionFragment();
                    ((MainActivity) requireActivity()).loadFragment(
                            allTransactionFragment,
                            "all_transaction_fragment",
                            false,
                            DataUtils.getFragmentID("all_transaction_fragment")
                    );
                } catch (Exception e) {
                    // Any exception while reading inputs, building the date, updating or
                    // navigating only shows this message and keeps the screen.
                    Toast.makeText(requireActivity(), "Please try again!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        editTextType.setOnEditorActionListener((v, actionId, event) -> {
            // Next moves focus to the amount field and puts the cursor after its trimmed text.
            // Returning true marks the action handled.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                editTextAmount.requestFocus();
                editTextAmount.setSelection(Objects.requireNonNull(editTextAmount.getText()).toString().trim().length());
                return true;
            }
            return false;
        });

        editTextAmount.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Same save as the change button. It also hides the keyboard before leaving.
                if (validateInput()) {
                    try {
                        String type = Objects.requireNonNull(editTextType.getText()).toString();
                        String amount = Objects.requireNonNull(editTextAmount.getText()).toString();
                        String date = DataUtils.giveEditDate(requireActivity(), tvAnotherDateEdit, clockCurrentTimeEdit);
                        DataModel model = new DataModel(type, amount, date, EditFragment.this.type);

                        helper.UpdateData(model, id);

                        ((MainActivity) requireActivity()).hideKeyBoard();

                        AllTransactionFragment allTransactionFragment = new AllTransactionFragment();
                        ((MainActivity) requireActivity()).loadFragment(
                                allTransactionFragment,
                                "all_transaction_fragment",
                                false,
                                DataUtils.getFragmentID("all_transaction_fragment")
                        );
                    } catch (Exception e) {
                        Toast.makeText(requireActivity(), "Please try again!", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returns true even when validation fails, so the default Done handling is skipped
                // and the screen stays with the error shown.
                return true;
            }
            // Other actions are left to default handling.
            return false;
        });
    }

    private void initializeDateTimePicker() {
        dateTimeDialogFragment.startAtCalendarView();
        dateTimeDialogFragment.set24HoursMode(false);
        // Limits the dialog to dates from the start of 2015 to the end of 2030.
        dateTimeDialogFragment.setMinimumDateTime(new GregorianCalendar(2015, Calendar.JANUARY, 1).getTime());
        dateTimeDialogFragment.setMaximumDateTime(new GregorianCalendar(2030, Calendar.DECEMBER, 31).getTime());

        // getDateFromDialog later replaces this default with the current time.
        dateTimeDialogFragment.setDefaultDateTime(new GregorianCalendar(2019, Calendar.MARCH, 4, 15, 20).getTime());

        // Try Catch for setSimpleDate....
        try {
            // Setup SimpleDate Format
            dateTimeDialogFragment.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.US));
            // Same pattern the list adapters parse, so a time picked here displays reformatted
            // there.
            final SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy.MM.dd h:mm a", Locale.US);

            dateTimeDialogFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick(Date date) {
                    // INVISIBLE hides the current-time text but keeps its space, so the layout
                    // does not shift.
                    clockCurrentTimeEdit.setVisibility(View.INVISIBLE);
                    tvAnotherDateEdit.setText(myDateFormat.format(date));
                }

                @Override
                public void onNegativeButtonClick(Date date) {
                }
            });
        } catch (Exception e) {
            // If setting the month-and-day format throws, the listener above is never registered,
            // and confirming in the dialog changes nothing.
            e.printStackTrace();
        }
    }

    /**
     * Checks the type field before the amount field, so only the first empty one gets an error.
     * Whitespace counts as filled.
     */
    private Boolean validateInput() {
        if (String.valueOf(editTextType.getText()).isEmpty()) {
            editTextType.setError(getString(R.string.required_edittext));
            return false;
        } else if (String.valueOf(editTextAmount.getText()).isEmpty()) {
            editTextAmount.setError(getString(R.string.required_edittext));
            return false;
        } else {
            return true;
        }
    }
}
