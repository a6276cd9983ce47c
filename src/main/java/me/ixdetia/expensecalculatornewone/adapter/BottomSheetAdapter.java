/*
 * Lists category titles in a bottom sheet, filters them by typed search text and reports the
 * tapped category to an ItemClickListener. originaldata holds the full list and data the list on
 * screen. The Filter built by getFilter computes matches from originaldata on a worker thread, and
 * publishResults swaps data on the main thread before notifying the RecyclerView. onBindViewHolder
 * and getItemCount read only data, so they show whatever the last published filter or addData left
 * there.
 */
package me.ixdetia.expensecalculatornewone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.model.CategoryModel;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ViewHolder> implements Filterable {
    private Context context;
    ArrayList<CategoryModel> data;
    ArrayList<CategoryModel> originaldata;
    private ItemClickListener mClickListener;

    /**
     * data and originaldata start as the same list object. Until a filter result or addData
     * replaces data, changing one changes the other.
     */
    public BottomSheetAdapter(Context context, ArrayList<CategoryModel> data, ItemClickListener value) {
        this.context = context;
        this.originaldata = data;
        this.data = data;
        mClickListener = value;
    }

    /**
     * Shows a copy of selectedData as the new unfiltered list, so a filter published earlier no
     * longer hides it, and a filter running on its worker thread keeps the list it started with.
     */
    public void addData(ArrayList<CategoryModel> selectedData) {
        originaldata = new ArrayList<>(selectedData);
        data = originaldata;
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        // Each call builds a new Filter object; the two callbacks share state only through the
        // adapter's fields.
        return new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                ArrayList<CategoryModel> srcFilterList;
                // An empty query returns originaldata itself rather than a copy, which restores
                // the full list.
                if (charSequence.length() == 0) {
                    srcFilterList = originaldata;
                } else {
                    // Lower-casing the query meets getFilteredResults' need for a lower-case
                    // constraint; typing "FOO" or "foo" both match a title "Food".
                    srcFilterList = getFilteredResults(charSequence.toString().toLowerCase());
                }

                FilterResults results = new FilterResults();
                results.values = srcFilterList;
                return results;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                data = (ArrayList<CategoryModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };

    }

    /**
     * Keeps, in their original order, the items whose lower-cased title contains the constraint.
     * The constraint must already be lower case: called with "Fo" it would not match "Food",
     * because the title is compared as "food".
     */
    public ArrayList<CategoryModel> getFilteredResults(String constraint) {
        ArrayList<CategoryModel> resultList = new ArrayList<>();

        for (CategoryModel item : originaldata) {
            if (item.getTitle().toLowerCase().contains(constraint)) {
                resultList.add(item);
            }
        }

        return resultList;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The final model is captured at bind time, so a tap reports the item this row showed even
        // if data is replaced later.
        final CategoryModel model = data.get(position);
        holder.tvCategoryTitle.setText(model.getTitle());

        holder.cardCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (mClickListener != null)
                    mClickListener.onItemClick(model);
            }
        });
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View placeItem = mInflater.inflate(R.layout.list_item_sheet, parent, false);
        return new ViewHolder(placeItem);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryTitle;
        CardView cardCategory;


        public ViewHolder(View itemView) {
            super(itemView);
            tvCategoryTitle = itemView.findViewById(R.id.tvCategoryTitle);
            cardCategory = itemView.findViewById(R.id.cardCategory);
        }
    }


}
