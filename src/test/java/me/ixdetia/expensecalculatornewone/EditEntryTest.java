/*
 * Each test stores one expense entry, opens it for editing from All transactions, changes fields
 * and presses save, then checks what was shown or stored. openEditOfStoredLunch is the shared path
 * and leaves EditFragment showing. Field reads, date picking and row text come from AddEntryTest's
 * helpers.
 */
package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.fragments.AllTransactionFragment;
import me.ixdetia.expensecalculatornewone.fragments.EditFragment;
import me.ixdetia.expensecalculatornewone.model.DataModel;

/** Editing a stored entry from All transactions. */
@RunWith(RobolectricTestRunner.class)
public class EditEntryTest {

    @Test
    public void editChangesReasonAmountAndDate() {
        MainActivity activity = openEditOfStoredLunch();
        // The edit form is filled from the stored row: reason, amount and the date text as saved.
        assertEquals("Lunch", AddEntryTest.text(activity, R.id.ExpenseTypeEt));
        assertEquals("250", AddEntryTest.text(activity, R.id.ExpenseAmountEt));
        assertEquals("5 Mar, 2024 at 3:20 PM", AddEntryTest.text(activity, R.id.clockCurrentTimeEdit));

        ((TextView) activity.findViewById(R.id.ExpenseTypeEt)).setText("Dinner");
        ((TextView) activity.findViewById(R.id.ExpenseAmountEt)).setText("300");
        activity.findViewById(R.id.tvAnotherDateEdit).performClick();
        TestApp.idle();
        // Month 5 comes out as Jun in the expected row, so the month argument counts from zero.
        AddEntryTest.pickDate(activity, 2024, 5, 17, 9, 5);
        activity.findViewById(R.id.ExpenseSaveButton).performClick();
        TestApp.idle();

        // Saving returns to All transactions, whose single row shows the edited values.
        assertTrue(TestApp.shownFragment(activity) instanceof AllTransactionFragment);
        // Row text is the reason, the amount with a minus sign and the currency prefix, the date,
        // and the kind, separated by bars.
        assertEquals(Arrays.asList("Dinner | - \u09F3300 | 17 Jun, 2024 at 9:05 AM | Expense"), AddEntryTest.shownRows(activity));
    }

    @Test
    public void editWithoutPickingKeepsTheStoredDateText() {
        MainActivity activity = openEditOfStoredLunch();
        ((TextView) activity.findViewById(R.id.ExpenseAmountEt)).setText("260");
        activity.findViewById(R.id.ExpenseSaveButton).performClick();
        TestApp.idle();

        // Only one row was stored, so index 0 is read as the edited entry.
        DataModel row = new DbHelper(activity).getItemList().get(0);
        // getType() returns the date text here; without a new pick, the stored text is kept as it
        // was.
        assertEquals("5 Mar, 2024 at 3:20 PM", row.getType());
        assertEquals("260", row.getAmount());
    }

    @Test
    public void emptyAmountIsNotSaved() {
        MainActivity activity = openEditOfStoredLunch();
        TextView amount = activity.findViewById(R.id.ExpenseAmountEt);
        amount.setText("");
        activity.findViewById(R.id.ExpenseSaveButton).performClick();
        TestApp.idle();

        // An empty amount keeps the edit screen up with the required-field error and leaves the
        // stored amount at 250.
        assertTrue(TestApp.shownFragment(activity) instanceof EditFragment);
        assertEquals(activity.getString(R.string.required_edittext), String.valueOf(amount.getError()));
        assertEquals("250", new DbHelper(activity).getItemList().get(0).getAmount());
    }

    /** Stores an entry as the add screens do, then taps its row in All transactions and answers Edit. */
    private static MainActivity openEditOfStoredLunch() {
        // The row is inserted before MainActivity starts so the list shows it.
        new DbHelper(RuntimeEnvironment.getApplication()).InsertData(new DataModel("Lunch", "250", "5 Mar, 2024 at 3:20 PM", "Expense"));
        MainActivity activity = TestApp.startMain();
        TestApp.openDrawerItem(activity, R.id.nav_summary);
        ListView list = activity.findViewById(R.id.listview);
        // The row view comes from the adapter, since the list may have no laid-out children to
        // click.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        TestApp.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(TestApp.shownFragment(activity) instanceof EditFragment);
        return activity;
    }
}
