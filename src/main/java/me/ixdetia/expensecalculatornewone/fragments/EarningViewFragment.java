/*
 * Shows every stored earning as a list whose order is the reverse of what
 * DbHelper.getAllEarningList returns. It also sets the activity title, shows the home button and
 * hides the calculator button, and titles the options menu's balance item from the stored balance.
 * onCreateView loads the list once into a field. The inner adapter reads that field for its count,
 * items, ids and rows. Nothing here reloads the list, so changes to stored data appear only when
 * the view is created again.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.AsyncSubject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.model.DataModel;

public class EarningViewFragment extends Fragment {

    private ListView lv;
    private DbHelper helper;
    private AsyncSubject<String> source;
    /**
     * onCreateView replaces this with the helper's list rather than filling it, so the starting
     * empty list is never the one the adapter shows.
     */
    private ArrayList<DataModel> dataModelArrayList = new ArrayList<>();

    public EarningViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_earning_view, container, false);
        lv = view.findViewById(R.id.listviewForAllEearning);
        // One helper per created view serves both the list and the menu's balance title.
        helper = new DbHelper(view.getContext());
        source = AsyncSubject.create();

        ((MainActivity) requireActivity()).showHomeFab();
        ((MainActivity) requireActivity()).hideCalculatorFab();

        requireActivity().setTitle(getString(R.string.all_earning_activity_title));

        dataModelArrayList = helper.getAllEarningList();
        // Reverses in place the list the helper returned: records returned as A, B, C are shown as
        // C, B, A.
        Collections.reverse(dataModelArrayList);

        // The adapter keeps no copy of the list. Each call reads the field at that moment, so
        // whatever list the field holds then is what it shows.
        ListAdapterEarning listAdapterEarning = new ListAdapterEarning();
        lv.setAdapter(listAdapterEarning);

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu) {

        // Subscribing runs onSubscribe at once, which sets the title from the stored balance. An
        // AsyncSubject passes on only its last value, and only after it completes, so that title
        // stays until then.
        source.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Nothing follows: the subject never completes, so ending the subscription here
                // keeps observers from piling up on it with each menu preparation.
                d.dispose();
                final MenuItem currentBalanceMenuItem = menu.findItem(R.id.action_settings);

                currentBalanceMenuItem.setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) +
                        helper.getNewCurrentBalance());
            }

            @Override
            public void onNext(String response) {
                final MenuItem currentBalanceMenuItem = menu.findItem(R.id.action_settings);

                currentBalanceMenuItem.setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + response);
            }

            @Override
            public void onError(Throwable e) {
                final MenuItem currentBalanceMenuItem = menu.findItem(R.id.action_settings);

                currentBalanceMenuItem.setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) +
                        helper.getNewCurrentBalance());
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


    public class ListAdapterEarning extends BaseAdapter {
        @Override
        public int getCount() {
            return dataModelArrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataModelArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id comes from the model rather than the position, so it follows the record
            // after the reversal.
            return dataModelArrayList.get(i).getId();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // ListView passes back a row it used before whenever it can, and only a null view is
            // inflated. For that reason every view below is set again for each position, so no
            // text from an earlier record stays.
            View rowView = view;

            if (view == null) {
                // For first row, simply needs to inflate layout.
                rowView = requireActivity().getLayoutInflater().inflate(R.layout.listview_row_earning, viewGroup, false);
            }

            // By these ids, the second view gets the reformatted getType value and the third the
            // raw getDate text.
            TextView amount_UI = rowView.findViewById(R.id.amount_listView_month);
            TextView type_UI = rowView.findViewById(R.id.product_listView_month);
            TextView date_UI = rowView.findViewById(R.id.type_listView_month);

            DataModel model = dataModelArrayList.get(position);

            amount_UI.setText(model.getAmount());
            date_UI.setText(model.getDate());
            String earningDate = model.getType();


            try {
                // getType is read as a date in the same pattern EditFragment writes, for example
                // four-digit year, month and day joined by dots, then a 12-hour time with AM or
                // PM.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd h:mm a", Locale.US);
                Date date = dateFormat.parse(earningDate);
                // The quoted line break in this pattern puts the time on a second line under the
                // day, short month name and year.
                type_UI.setText(new SimpleDateFormat("d MMM, yyyy '\n' h:mm a", Locale.US).format(date));

            } catch (Exception ignored) {
                // Any failure, such as text in another shape or a null value, falls back to
                // showing the stored text unchanged.
                type_UI.setText(earningDate);
            }

            return rowView;
        }
    }
}
