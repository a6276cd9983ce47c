/*
 * Shows categories with a title and an icon and reports the tapped one's title and image resource
 * through Callback. Rows are BaseViewHolder subclasses, so each bind first records the position
 * and clears the title before filling it in.
 */
package me.ixdetia.expensecalculatornewone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.model.CategoryModel;

public class CategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private ArrayList<CategoryModel> data;
    private Callback callback;

    public CategoryAdapter(ArrayList<CategoryModel> data) {
        this.data = data;
    }


    /**
     * Empties and refills the list given to the constructor, so anyone else holding that list sees
     * the change too. value must be a different list object: if it were the same one, clear()
     * would empty it before addAll, leaving no rows.
     */
    public void addData(ArrayList<CategoryModel> value) {
        data.clear();
        data.addAll(value);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_category, parent, false));
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends BaseViewHolder {
        AppCompatTextView titleCategory;
        AppCompatImageView imageCategory;

        public ViewHolder(View view) {
            super(view);
            titleCategory = itemView.findViewById(R.id.tvCategoryTilte);
            imageCategory = itemView.findViewById(R.id.imgCategoryLogo);
        }

        @Override
        public void clear() {
            titleCategory.setText("");
        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);
            titleCategory.setText(data.get(position).getTitle());
            imageCategory.setImageResource(data.get(position).getImage());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the one captured at bind time, but data is read at tap time.
                    // callback has no null check, so it must be set before any row is tapped.
                    callback.itemSelect(data.get(position).getTitle(), data.get(position).getImage());
                }
            });
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void itemSelect(String title, int image);
    }

}
