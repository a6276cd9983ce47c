/*
 * Adds a note through the floating button's dialog, then checks the validation error, the listed
 * row, the stored count and deletion. The RecyclerView is measured and laid out by hand so it
 * creates its row. The date is checked by pattern because it depends on when the test runs. Delete
 * is checked on screen, after reopening Notes and in the database.
 */
package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.fragments.NoteFragment;

/** Notes, reached through the drawer: the add dialog, the listed note with its date, and delete. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Test
    public void addedNoteIsListedWithDateAndDeleteRemovesItForGood() {
        MainActivity activity = TestApp.startMain();
        TestApp.openDrawerItem(activity, R.id.nav_note);
        assertTrue(TestApp.shownFragment(activity) instanceof NoteFragment);

        // Both fields empty: the dialog stays, shows the error and adds nothing.
        activity.findViewById(R.id.note_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText type = dialog.findViewById(R.id.typeForDialogNote);
        dialog.findViewById(R.id.dialog_yes_button).performClick();
        TestApp.idle();
        assertTrue(dialog.isShowing());
        // A null error would read "null" through String.valueOf and fail against the resource
        // text.
        assertEquals(activity.getString(R.string.required_edittext), String.valueOf(type.getError()));
        assertEquals(0, notesList(activity).getAdapter().getItemCount());

        type.setText("Lunch");
        ((EditText) dialog.findViewById(R.id.amountForDialogNote)).setText("50");
        dialog.findViewById(R.id.dialog_yes_button).performClick();
        TestApp.idle();
        assertFalse(dialog.isShowing());

        View row = onlyRow(activity);
        assertEquals("Lunch\t\t\u09F350", ((TextView) row.findViewById(R.id.textView_note_row)).getText().toString());
        String date = ((TextView) row.findViewById(R.id.textView_note_date)).getText().toString();
        // The date text doubles as the failure message; the pattern wants a four-digit year,
        // two-digit month and day joined by dots, then an hour of one or two digits, minutes and
        // AM or PM.
        assertTrue(date, date.matches("\\d{4}\\.\\d{2}\\.\\d{2} \\d{1,2}:\\d{2} (AM|PM)"));
        assertEquals(1, new DbHelper(activity).getAllNotesList().size());

        // Deleting right after adding, with a quick second tap, then leaving and reopening Notes.
        row.findViewById(R.id.ic_clear).performClick();
        // The second tap lands on the same row view after its removal; the counts below show it
        // removes nothing further.
        row.findViewById(R.id.ic_clear).performClick();
        TestApp.idle();
        assertEquals(0, notesList(activity).getAdapter().getItemCount());
        // Leaving for home and coming back rebuilds the list, so a note still in the database
        // would reappear here.
        TestApp.openDrawerItem(activity, R.id.nav_home);
        TestApp.openDrawerItem(activity, R.id.nav_note);
        assertEquals(0, notesList(activity).getAdapter().getItemCount());
        assertTrue(new DbHelper(activity).getAllNotesList().isEmpty());
    }

    private static RecyclerView notesList(MainActivity activity) {
        return activity.findViewById(R.id.recycleViewForNote);
    }

    private static View onlyRow(MainActivity activity) {
        RecyclerView list = notesList(activity);
        // Without a measure and layout pass the RecyclerView has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A single child also confirms the note was not listed twice.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertNotNull(row);
        return row;
    }
}
