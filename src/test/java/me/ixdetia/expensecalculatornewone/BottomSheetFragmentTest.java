/*
 * Shows the category bottom sheet inside SheetHost, a bare activity whose callback records the
 * type and model the sheet hands back, and checks both the expense and income variants. showSheet
 * creates and shows the fragment and returns its view. rowAt binds adapter rows by hand, and
 * shownTitles and titles reduce the visible list and the lists stored in SharedData to title
 * strings that can be compared with the DataUtils defaults. addCategory walks the add flow: tap
 * add, type a name, confirm.
 */
package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import me.ixdetia.expensecalculatornewone.fragments.BottomSheetFragment;
import me.ixdetia.expensecalculatornewone.model.CategoryModel;
import me.ixdetia.expensecalculatornewone.model.CategoryType;
import me.ixdetia.expensecalculatornewone.utils.DataUtils;
import me.ixdetia.expensecalculatornewone.utils.SharedData;

/**
 * BottomSheetFragment and BottomSheetAdapter, which nothing in the app shows: shown from a test-only host that
 * implements SheetListener, as the fragment's onAttach requires.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomSheetFragmentTest {

    /** Test-only host: the app has no activity implementing SheetListener. */
    public static class SheetHost extends AppCompatActivity implements BottomSheetFragment.SheetListener {
        /**
         * Both stay null until a row's card is tapped; the tests read them right after
         * performClick.
         */
        CategoryType chosenType;
        CategoryModel chosen;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the views the activity creates are built
            // with it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onBottomSheetListener(CategoryType categoryType, CategoryModel model) {
            chosenType = categoryType;
            chosen = model;
        }
    }

    @Test
    public void expenseSheetListsDefaultsHandsOnTapAndStoresNewCategory() {
        // setup() takes the activity through create, start and resume, so the sheet is shown on a
        // live fragment manager.
        SheetHost host = Robolectric.buildActivity(SheetHost.class).setup().get();
        View sheet = showSheet(host, CategoryType.EXPENSE);

        assertEquals("Choose Expense source", ((TextView) sheet.findViewById(R.id.tvChooserText)).getText().toString());
        // titles() returns a new ArrayList, so the defaults can later be extended with the added
        // name to form the expected list.
        List<String> defaults = titles(DataUtils.getReasonData(host));
        assertEquals(defaults, shownTitles(sheet));

        // Index 6 needs at least seven default expense reasons; the tapped model must be the one
        // at that position.
        rowAt(sheet, 6).findViewById(R.id.cardCategory).performClick();
        assertSame(CategoryType.EXPENSE, host.chosenType);
        assertEquals(defaults.get(6), host.chosen.getTitle());

        addCategory(sheet, "Pets");
        defaults.add("Pets");
        assertEquals(defaults, shownTitles(sheet));
        // After adding, the stored expense list holds the defaults followed by the new name, in
        // the same order as the sheet shows them.
        assertEquals(defaults, titles(new SharedData(host).getExpenseReasonList()));
    }

    @Test
    public void incomeSheetUsesIncomeListAndIgnoresEmptyName() {
        SheetHost host = Robolectric.buildActivity(SheetHost.class).setup().get();
        View sheet = showSheet(host, CategoryType.INCOME);

        assertEquals("Choose Income source", ((TextView) sheet.findViewById(R.id.tvChooserText)).getText().toString());
        List<String> defaults = titles(DataUtils.getReasonDataIncome(host));
        assertEquals(defaults, shownTitles(sheet));

        rowAt(sheet, 1).findViewById(R.id.cardCategory).performClick();
        assertSame(CategoryType.INCOME, host.chosenType);
        assertEquals(defaults.get(1), host.chosen.getTitle());

        // An empty name is ignored: the edit row stays open and nothing is stored.
        addCategory(sheet, "");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_edit).getVisibility());
        assertEquals(defaults, titles(new SharedData(host).getIncomeReasonList()));

        addCategory(sheet, "Rent");
        defaults.add("Rent");
        assertEquals(defaults, shownTitles(sheet));
        assertEquals(defaults, titles(new SharedData(host).getIncomeReasonList()));
        // Adding an income category leaves the expense list in SharedData empty.
        assertEquals(0, new SharedData(host).getExpenseReasonList().size());
    }

    private static View showSheet(SheetHost host, CategoryType type) {
        BottomSheetFragment fragment = new BottomSheetFragment(type, host);
        // show() commits its transaction asynchronously; the idle lets it run so requireView() has
        // a view to return instead of throwing.
        fragment.show(host.getSupportFragmentManager(), "sheet");
        TestApp.idle();
        return fragment.requireView();
    }

    private static void addCategory(View sheet, String name) {
        sheet.findViewById(R.id.tvAddNewCategory).performClick();
        // Every caller checks that tapping add hides the list while the edit row is up.
        assertEquals(View.GONE, sheet.findViewById(R.id.rvSheetList).getVisibility());
        ((EditText) sheet.findViewById(R.id.etNewCategory)).setText(name);
        sheet.findViewById(R.id.btnOkAdd).performClick();
        TestApp.idle();
    }

    /**
     * Creates and binds a fresh holder for the position rather than reading a laid-out child, so
     * it works for any position without a measure or layout pass; clicks on the returned view
     * reach whatever listener the adapter set while binding.
     */
    private static View rowAt(View sheet, int position) {
        RecyclerView list = sheet.findViewById(R.id.rvSheetList);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> shownTitles(View sheet) {
        // The list must be visible again, so this only passes once an add has closed the edit row;
        // after an empty name the test checks ll_edit instead.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rvSheetList).getVisibility());
        RecyclerView list = sheet.findViewById(R.id.rvSheetList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) rowAt(sheet, i).findViewById(R.id.tvCategoryTitle)).getText().toString());
        }
        return shown;
    }

    private static List<String> titles(List<CategoryModel> models) {
        List<String> titles = new ArrayList<>();
        for (CategoryModel model : models) {
            titles.add(model.getTitle());
        }
        return titles;
    }
}
