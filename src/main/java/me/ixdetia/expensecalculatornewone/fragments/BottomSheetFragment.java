/*
 * Lets the user pick an income or expense category from a bottom sheet, and add new ones.
 * Categories are kept in SharedData: getAllCategoryToList returns the stored list, or when that is
 * empty seeds it from the DataUtils defaults and saves them. New names typed in the edit row are
 * appended to the stored list, saved, and handed to BottomSheetAdapter. A picked item comes back
 * through onItemClick and is passed to the SheetListener, which onAttach takes from the host
 * context, so the host must implement SheetListener.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.adapter.BottomSheetAdapter;
import me.ixdetia.expensecalculatornewone.adapter.ItemClickListener;
import me.ixdetia.expensecalculatornewone.model.CategoryModel;
import me.ixdetia.expensecalculatornewone.model.CategoryType;
import me.ixdetia.expensecalculatornewone.utils.DataUtils;
import me.ixdetia.expensecalculatornewone.utils.SharedData;

public class BottomSheetFragment extends BottomSheetDialogFragment implements ItemClickListener {

    private TextView tvChooserText,tvAddNewCategory;
    private RecyclerView rvSheetList;
    private BottomSheetAdapter adapter;
    private LinearLayout ll_edit;
    private EditText etNewCategory;
    private Button btnOkAdd;
    private ArrayList<CategoryModel> categoryList;
    /**
     * Chooses which list is shown and stored; with the no-argument constructor it stays null, so
     * the title reads as expense, the list is empty and clicks forward nothing.
     */
    CategoryType categoryType;
    private SheetListener listener;

    public BottomSheetFragment() {
    }

    // constructor
    public BottomSheetFragment(CategoryType categoryType, SheetListener listener) {
        // The listener stored here is replaced in onAttach by the host context.
        this.categoryType = categoryType;
        this.listener = listener;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        tvChooserText = view.findViewById(R.id.tvChooserText);
        tvAddNewCategory = view.findViewById(R.id.tvAddNewCategory);
        ll_edit = view.findViewById(R.id.ll_edit);
        rvSheetList = view.findViewById(R.id.rvSheetList);
        etNewCategory = view.findViewById(R.id.etNewCategory);
        btnOkAdd = view.findViewById(R.id.btnOkAdd);

        // Any type other than INCOME, null included, gets the expense title.
        if (categoryType == CategoryType.INCOME)
            tvChooserText.setText("Choose Income source");
        else
            tvChooserText.setText("Choose Expense source");

        categoryList = getAllCategoryToList(categoryType);

        // Three spans in horizontal orientation give three rows that scroll sideways.
        rvSheetList.setLayoutManager(new GridLayoutManager(requireActivity(), 3, RecyclerView.HORIZONTAL, false));
        rvSheetList.setHasFixedSize(true);
        rvSheetList.setClipToPadding(true);
        adapter = new BottomSheetAdapter(requireActivity(), categoryList, this);
        rvSheetList.setAdapter(adapter);


        // The add link swaps the category grid for the edit row; addNewCategoryToList swaps them
        // back.
        tvAddNewCategory.setOnClickListener(view1 -> {
            rvSheetList.setVisibility(View.GONE);
            ll_edit.setVisibility(View.VISIBLE);
        });

        btnOkAdd.setOnClickListener(view12 -> {
            // Empty input is ignored and the edit row stays open; names made only of spaces, or
            // ones already in the list, are not filtered and get appended.
            if (!etNewCategory.getText().toString().equals("")) {
                addNewCategoryToList(categoryType, etNewCategory.getText().toString());
            }
        });
        return view;
    }

    /**
     * Re-reads the stored list rather than using the one on screen, appends the new name with the
     * type's default icon, saves it, and refreshes the adapter with the whole list.
     */
    private void addNewCategoryToList(CategoryType categoryType, String s) {
        SharedData data = new SharedData(requireActivity().getApplicationContext());
        categoryList = getAllCategoryToList(categoryType);
        if (categoryType == CategoryType.INCOME) {
            categoryList.add(new CategoryModel(s, R.drawable.ic_add_fund));
            data.setIncomeReasonList(categoryList);
            data.save();

        } else if (categoryType == CategoryType.EXPENSE) {
            categoryList.add(new CategoryModel(s, R.drawable.ic_expense_logo));
            data.setExpenseReasonList(categoryList);
            data.save();
        }

        adapter.addData(categoryList);
        ll_edit.setVisibility(View.GONE);
        rvSheetList.setVisibility(View.VISIBLE);
    }

    /**
     * A non-empty stored list wins; an empty one is replaced by the DataUtils defaults, which are
     * saved so later calls read them back. A null type returns an empty list.
     */
    private ArrayList<CategoryModel> getAllCategoryToList(CategoryType categoryType) {
        SharedData data = new SharedData(requireActivity().getApplicationContext());
        ArrayList<CategoryModel> list = new ArrayList<>();
        if (categoryType == CategoryType.EXPENSE) {

            if (data.getExpenseReasonList().size() > 0) {
                list = data.getExpenseReasonList();
            } else {
                list = DataUtils.getReasonData(requireActivity());
                data.setExpenseReasonList(list);
                data.save();
            }
        } else if (categoryType == CategoryType.INCOME) {
            list = new ArrayList<>();

            if (data.getIncomeReasonList().size() > 0) {
                list = data.getIncomeReasonList();
            } else {
                list = DataUtils.getReasonDataIncome(requireActivity());
                data.setIncomeReasonList(list);
                data.save();
            }

        }
        return list;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface SheetListener {
        void onBottomSheetListener(CategoryType categoryType, CategoryModel model);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the host does not implement SheetListener, and it
        // overrides any listener given to the constructor.
        listener = (SheetListener) context;

    }

    @Override
    public void onItemClick(CategoryModel model) {
        // Both branches forward the same call; only a null type forwards nothing.
        if (categoryType == CategoryType.EXPENSE) {
            listener.onBottomSheetListener(categoryType, model);

        }
        if (categoryType == CategoryType.INCOME) {
            listener.onBottomSheetListener(categoryType, model);

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference after detach keeps the sheet from calling into a host it is no
        // longer attached to.
        listener = null;
    }
}
