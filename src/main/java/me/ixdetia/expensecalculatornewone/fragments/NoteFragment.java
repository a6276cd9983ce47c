/*
 * Lists saved money notes and lets the user add and delete them. onCreateView binds the views,
 * creates the helper and the subject, and calls initView, which loads all notes, reverses them and
 * gives the same list object to the inner adapter. The floating button and the card both open a
 * dialog. Confirming it builds the note text and a timestamp, inserts the note through DbHelper
 * and appends it to the list. The clear icon on a row deletes the note from the database, then
 * from the list. The options menu's title shows a balance taken from the helper.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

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
import java.util.Objects;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.model.NoteModel;

public class NoteFragment extends Fragment {

    /**
     * Created in onCreateView and used for loading, inserting and deleting notes, and for the menu
     * balance.
     */
    private DbHelper helper;
    /**
     * Rebound each time a dialog is built; the click handlers read the latest dialog's fields.
     */
    private EditText type_note, money_note;
    private MaterialCardView note_button;
    private FloatingActionButton note_fab;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * The list the adapter displays; every add and remove goes through it, followed by a notify
     * call.
     */
    private ArrayList<NoteModel> noteModelArrayList;
    /**
     * The dialog shown most recently; the yes and cancel handlers dismiss it.
     */
    private AlertDialog dialog;
    private AsyncSubject<String> source;

    /**
     * Builds a non-cancelable dialog from note_dialog_view, so only its own buttons close it; it
     * is shown first, and its window is adjusted afterwards.
     */
    private void MyAlertDialogForNote() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(requireActivity()));
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.note_dialog_view, null);

        type_note = view.findViewById(R.id.typeForDialogNote);
        money_note = view.findViewById(R.id.amountForDialogNote);
        TextView yesButton = view.findViewById(R.id.dialog_yes_button);
        TextView cancelButton = view.findViewById(R.id.dialog_cancel_button);

        money_note.setImeOptions(EditorInfo.IME_ACTION_DONE);

        builder.setView(view);
        builder.setIcon(R.drawable.ic_note_add_black_24dp);
        builder.setTitle(R.string.add_new_note_for_money);
        builder.setCancelable(false);

        // On Done, clicks the yes button and returns false; any other action returns true, so it
        // is consumed with no effect.
        money_note.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                boolean handled = true;

                if (i == EditorInfo.IME_ACTION_DONE) {
                    yesButton.performClick();
                    handled = false;
                }

                return handled;
            }
        });


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String type_of_note = type_note.getText().toString().trim();
                String money = money_note.getText().toString().trim();

                // Rejected only when both fields are empty, and the error is set on the
                // description field. A blank description with amount "50" is still saved.
                if (type_of_note.isEmpty() && money.isEmpty()) {
                    type_note.setError(getResources().getString(R.string.required_edittext));
                } else {

                    noteButtonClicked(type_of_note, money);

                    // Dismissed whether or not the insert succeeded.
                    dialog.dismiss();

                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        dialog = builder.create();

        dialog.show();

        // After show, the focus flags are cleared and the input mode is set so the soft keyboard
        // can open and stay visible for the dialog's fields.
        Window window = dialog.getWindow();
        Objects.requireNonNull(window).clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Holds the same list object as noteModelArrayList, so changes made by the fragment appear
     * after a notify call.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {

        /**
         * The fragment's own list object, not a copy.
         */
        private ArrayList<NoteModel> arraylist;

        public MyRecyclerAdapter(ArrayList<NoteModel> arraylist) {
            this.arraylist = arraylist;
        }

        @Override
        public int getItemCount() {
            return arraylist.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

            // Each row shows the note's date and its text.
            NoteModel model = arraylist.get(i);

            viewHolder.money_date.setText(model.getNotesDates());
            viewHolder.money_description.setText(model.getNotes());

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listview_row_note, viewGroup, false);

            return new ViewHolder(view);
        }

        /**
         * The holder listens to its own clear icon.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView money_description;
            TextView money_date;
            ImageView ic_clear;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                money_description = itemView.findViewById(R.id.textView_note_row);
                money_date = itemView.findViewById(R.id.textView_note_date);
                ic_clear = itemView.findViewById(R.id.ic_clear);

                ic_clear.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                // The current adapter position is used so the right row is removed after earlier
                // deletions shifted the rows. A row already being removed has no position.
                int pos = getAdapterPosition();

                if (pos != RecyclerView.NO_POSITION) {
                    removeAtPosition(pos);
                }

            }
        }
    }

    /**
     * Formats now with the pattern "yyyy.MM.dd h:mm a" in the US locale, a 12-hour time with an
     * AM/PM marker. An IllegalArgumentException falls back to a long date in the default locale;
     * any other exception is printed and "" is returned.
     */
    private String giveDate() {

        String sDate = "";

        Calendar calendar = Calendar.getInstance();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd h:mm a", Locale.US);
            sDate = sdf.format(calendar.getTime());
        }
        catch (IllegalArgumentException iae) {
            Date date = new Date();
            sDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(date);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return sDate;
    }

    private void initView() {

        // This empty list is replaced at once by the helper's result.
        noteModelArrayList = new ArrayList<>();

        noteModelArrayList = helper.getAllNotesList();

        // Reverses the order returned by the helper, so notes A, B, C are shown as C, B, A.
        Collections.reverse(noteModelArrayList);

        // The adapter receives the same list object, so later changes only need a notify call.
        adapter = new MyRecyclerAdapter(noteModelArrayList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
        recyclerView.setAdapter(adapter);

        // Both the floating button and the card open the same dialog; any failure is printed.
        note_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MyAlertDialogForNote();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        note_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MyAlertDialogForNote();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds the note text as the type, two tabs, the currency sign and the amount. For example,
     * "Lunch" and "50" give "Lunch", two tabs, the sign and "50". The date comes from giveDate.
     */
    private void noteButtonClicked(String type, String money){

        boolean dbInsert;

        String notes, notesDate, taka_sign;
        taka_sign = "\u09F3";

        notes = type + "\t\t" +taka_sign + money;

        notesDate = giveDate();

        NoteModel model = new NoteModel(notes, notesDate);

        long newRowId = helper.InsertDataForNote(model);
        // Any id other than -1 counts as success.
        dbInsert = newRowId != -1;
        // The new row's id lets a delete right after the add remove this row.
        model.setNote_id((int) newRowId);

        if (dbInsert) {
            // The new note is appended at the end of the list, then the whole list is rebound.
            noteModelArrayList.add(model);

            adapter.notifyDataSetChanged();
        } else
            Toast.makeText(Objects.requireNonNull(requireActivity()).getApplicationContext(),
                    "Failed!!!!!!!!!!!!!!!!", Toast.LENGTH_LONG).show();
    }

    /**
     * position must be a valid index into noteModelArrayList. The row is deleted from the database
     * first, then from the list, then the views are told.
     */
    private void removeAtPosition(int position) {

        // The id is read before the row is removed, because removal shifts later rows down one
        // index.
        helper.deleteOneFromNote(noteModelArrayList.get(position).getNote_id());

        noteModelArrayList.remove(position);
        // Animates the removal, then rebinds the rows from that position onwards.
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, noteModelArrayList.size());

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu runs for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.fragment_note, container, false);

        note_button = view.findViewById(R.id.buttonForNote);
        note_fab = view.findViewById(R.id.note_fab);
        // The helper must exist before initView loads the notes.
        helper = new DbHelper(view.getContext());
        recyclerView = view.findViewById(R.id.recycleViewForNote);

        // Created before any menu preparation subscribes to it.
        source = AsyncSubject.create();

        ((MainActivity)Objects.requireNonNull(requireActivity())).hideHomeFab();
        ((MainActivity)Objects.requireNonNull(requireActivity())).hideCalculatorFab();

        requireActivity().setTitle(getResources().getString(R.string.note_fragment_title));

        // initView relies on the helper, the RecyclerView, the floating button and the card set
        // above.
        initView();

        return view;
    }

    /**
     * Hides the keyboard through MainActivity, so a keyboard opened by the dialog does not stay up
     * after the view is gone.
     */
    @Override
    public void onDestroyView() {
        ((MainActivity) requireActivity()).hideKeyBoard();
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu) {

        // As in the monthly view, each preparation subscribes a new observer that sets the title
        // once from the helper.
        source.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Nothing follows: the subject never completes, so ending the subscription here
                // keeps observers from piling up on it with each menu preparation.
                d.dispose();
                // Title: Balance_text, a newline, the currency sign, then the helper's current
                // balance.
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

}
