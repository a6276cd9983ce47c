/*
 * Lists transactions with a shortened date, a type label, a description and a signed amount,
 * colouring the label and the amount by whether the row is an earning or an expense. The row
 * inflater is fetched once from the activity and reused for every row.
 */
package me.ixdetia.expensecalculatornewone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.model.DataModel;

public class MonthlyRecyclerAdapter extends RecyclerView.Adapter<MonthlyRecyclerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<DataModel> arraylist;
    private Activity context;

    public MonthlyRecyclerAdapter(Activity context, ArrayList<DataModel> arraylist) {
        // Taken once from the activity's system service and reused by onCreateViewHolder for every
        // row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // inflater from device
        this.context = context;
        this.arraylist = arraylist;

    }


    /**
     * Empties the list the adapter held, which also empties it for any caller sharing that object,
     * then keeps selectedData itself rather than a copy. If selectedData is the list already held,
     * clear() empties it and no rows remain.
     */
    public void addData(ArrayList<DataModel> selectedData) {
        arraylist.clear();
        arraylist = selectedData;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return arraylist.size(); // total number of elements in the list
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        DataModel model = arraylist.get(i);
        String date = model.getDate();

        // Same conversion as FilterAdapter: a date saved as "d MMM, yyyy 'at' h:mm a" is shown as
        // "d MMM, yyyy", and text that does not parse is shown unchanged.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM, yyyy 'at' h:mm a", Locale.US);
            Date getDate = sdf.parse(date);
            SimpleDateFormat newSdf = new SimpleDateFormat("d MMM, yyyy", Locale.US);
            String newDate = newSdf.format(getDate);
            holder.money_date.setText( newDate);
        } catch (Exception e) {
            holder.money_date.setText( date);
        }


        // Earnings use one text colour on both the type label and the amount. Expenses use another
        // and add a leading minus to the amount. An expense type other than these two, ignoring
        // case, leaves the recycled row's previous text and colours in place.
        if (model.getExpenseType().equalsIgnoreCase("Earning")) {

            holder.money_description.setText(model.getType());
            holder.money_type.setText(context.getString(R.string.type_of_income));
            holder.money_type.setTextColor(Color.parseColor("#1b5e20"));
            holder.money_amount.setText(context.getResources().getString(R.string.taka_sign_unicode) + model.getAmount());
            holder.money_amount.setTextColor(Color.parseColor("#1b5e20"));
        } else if (model.getExpenseType().equalsIgnoreCase("Expense")) {

            holder.money_description.setText(model.getType());
            holder.money_type.setText(context.getString(R.string.type_of_transfer));
            holder.money_type.setTextColor(Color.parseColor("#b71c1c"));
            holder.money_amount.setText("-" + context.getResources().getString(R.string.taka_sign_unicode) + model.getAmount());
            holder.money_amount.setTextColor(Color.parseColor("#b71c1c"));
        }
    }

    @NonNull
    @Override
    public MonthlyRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = inflater.inflate(R.layout.recycle_items_monthly, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView money_date;
        TextView money_type;
        TextView money_description;
        TextView money_amount;

        public ViewHolder(View itemView) {
            super(itemView);
            money_type = itemView.findViewById(R.id.subject_recycleView_expense_income);
            money_description = itemView.findViewById(R.id.subject_recycleView_tv);
            money_date = itemView.findViewById(R.id.date_recycleView_tv);
            money_amount = itemView.findViewById(R.id.amount_recycleView_tv);
        }
    }
}
