/*
 * Shows transactions as rows with type, kind, shortened date and signed amount, and filters them
 * by search text matched against each transaction's type. Like BottomSheetAdapter, it keeps the
 * full list in originaldata and the shown list in data. The Filter from getFilter computes matches
 * from originaldata, and publishResults replaces data and refreshes the list.
 */
package me.ixdetia.expensecalculatornewone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.model.DataModel;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> implements Filterable {
    private Context context;
    ArrayList<DataModel> data;
    ArrayList<DataModel> originaldata;

    /**
     * Both fields share one list until a filter result or addData replaces data.
     */
    public FilterAdapter(Context context, ArrayList<DataModel> data) {
        this.context = context;
        this.originaldata = data;
        this.data = data;

    }

    /**
     * Shows a copy of selectedData as the new unfiltered list, so a filter published earlier no
     * longer hides it, and a filter running on its worker thread keeps the list it started with.
     */
    public void addData(ArrayList<DataModel> selectedData) {
        originaldata = new ArrayList<>(selectedData);
        data = originaldata;
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                ArrayList<DataModel> srcFilterList;
                // An empty query publishes originaldata itself, which brings back every
                // transaction.
                if (charSequence.length() == 0) {
                    srcFilterList = originaldata;
                } else {
                    srcFilterList = getFilteredResults(charSequence.toString().toLowerCase());
                }

                FilterResults results = new FilterResults();
                results.values = srcFilterList;
                return results;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                data = (ArrayList<DataModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };

    }

    /**
     * Returns, in their original order, the items whose lower-cased type contains the constraint.
     * Callers pass the constraint in lower case, as performFiltering does, because an upper-case
     * letter in it can never match.
     */
    public ArrayList<DataModel> getFilteredResults(String constraint) {
        ArrayList<DataModel> resultList = new ArrayList<>();

        for (DataModel item : originaldata) {
            if (item.getType().toLowerCase().contains(constraint) ) {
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
    public void onBindViewHolder(@NonNull FilterAdapter.ViewHolder holder, int position) {
        final DataModel model = data.get(position);
        String date = model.getDate();

        // Parses the stored date with the pattern it is expected to be saved in and keeps only
        // day, month and year, dropping the time after "at". Text in any other form makes parse
        // throw, and the raw stored text is shown instead.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM, yyyy 'at' h:mm a", Locale.US);
            Date getDate = sdf.parse(date);
            SimpleDateFormat newSdf = new SimpleDateFormat("d MMM, yyyy", Locale.US);
            String newDate = newSdf.format(getDate);
            holder.tvDate.setText( newDate);
        } catch (Exception e) {
            holder.tvDate.setText( date);
        }


        // Earning rows show the amount after the currency sign on the deep_green background.
        // Expense rows add a leading minus and use the deep_red background. Both checks ignore
        // case. Any other expense type sets none of these views, so a recycled row keeps the text
        // and colour from its previous bind.
        if (model.getExpenseType().equalsIgnoreCase("Earning")) {

            holder.tvDescription.setText(model.getType());
            holder.tvReason.setText(context.getString(R.string.type_of_income));
            holder.tvAmount.setText(context.getResources().getString(R.string.taka_sign_unicode) + model.getAmount());
            holder.llData.setBackgroundColor(context.getResources().getColor(R.color.deep_green));
        } else if (model.getExpenseType().equalsIgnoreCase("Expense")) {

            holder.tvDescription.setText(model.getType());
            holder.tvReason.setText(context.getString(R.string.type_of_transfer));
            holder.tvAmount.setText("-" + context.getResources().getString(R.string.taka_sign_unicode) + model.getAmount());
            holder.llData.setBackgroundColor(context.getResources().getColor(R.color.deep_red));
        }

    }


    @NonNull
    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View placeItem = mInflater.inflate(R.layout.item_transactions, parent, false);
        return new FilterAdapter.ViewHolder(placeItem);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDescription;
        TextView tvReason;
        TextView tvDate;
        TextView tvAmount;
        LinearLayout llData;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvReason = itemView.findViewById(R.id.tvReason);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            llData = itemView.findViewById(R.id.llData);

        }
    }

}
