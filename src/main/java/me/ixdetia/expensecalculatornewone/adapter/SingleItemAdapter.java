/*
 * Shows plain strings as selectable rows and reports the tapped string through Callback. It
 * follows the same BaseViewHolder bind pattern as CategoryAdapter: each bind records the position,
 * clears the text, then sets it.
 */
package me.ixdetia.expensecalculatornewone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.ixdetia.expensecalculatornewone.R;

public class SingleItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private ArrayList<String> data;
    private Callback callback;

    public SingleItemAdapter(ArrayList<String> list) {
        this.data = list;
    }


    /**
     * Refills the constructor's list in place. value must not be that same list object, or clear()
     * would leave it empty before addAll runs.
     */
    public void addData(ArrayList<String> value) {
        data.clear();
        data.addAll(value);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list.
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
                .inflate(R.layout.list_item_selection, parent, false));
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends BaseViewHolder {
        AppCompatTextView title;
        CardView cardView;

        public ViewHolder(View view) {
            super(view);
            title = itemView.findViewById(R.id.tvText);
            cardView = itemView.findViewById(R.id.cardView);
        }

        @Override
        public void clear() {
            title.setText("");
        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);

            title.setText(data.get(position));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the string at the bound position when tapped. callback has no null
                    // check, so it must be set before rows can be tapped.
                    callback.itemSelect(data.get(position));
                }
            });
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void itemSelect(String title);
    }

}
