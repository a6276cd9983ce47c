/*
 * Shows every stored transaction in a list, lets the user edit or delete one entry, and clears all
 * entries after an interstitial-ad step. onCreateView loads rows from DbHelper through
 * populateListView and ListAdapterClass. Tapping a row opens an edit/delete dialog. The clear
 * button opens a confirm dialog, then a watch-ads dialog, then loads the ad. Each ad outcome that
 * ends the flow (closed, load failure, display failure, or an exception while loading) leads into
 * onAdsFinished, which wipes the database and goes to the home page; the menu balance title is fed
 * from the AsyncSubject and from DbHelper directly.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.button.MaterialButton;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.AsyncSubject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.model.DataModel;
import me.ixdetia.expensecalculatornewone.utils.DataUtils;

public class AllTransactionFragment extends Fragment implements MaxAdListener {
    /**
     * Last row touched by the adapter or by an item click; getView overwrites it for every row it
     * draws, so it holds no stable selection.
     */
    private DataModel dataModel;
    private ArrayList<DataModel> dataModelArrayList;
    private ListAdapterClass listAdapter;
    private MaterialButton ClearBtn;
    private DbHelper helper;
    private AlertDialog dialog;
    private ListView lv;

    /**
     * Receives the balance string after each change; a new one is created in every onCreateView,
     * so a detach/attach refresh replaces it.
     */
    private AsyncSubject<String> source;
    private Dialog mWatchAdsDialog;
    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

        // Runs after the user closes the shown ad; this is the normal path into the clear-all
        // step.
        onAdsFinished();
    }

    /**
     * If no ad can be loaded the clear still goes ahead, so ad availability never blocks deleting.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        onAdsFinished();


    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        onAdsFinished();
    }
    /**
     * Created in loadAd and released in onDestroyView.
     */
    private MaxInterstitialAd interstitialAd;
    private int retryAttempt;

    /**
     * Confirmation step for clearing all entries: Yes only opens the watch-ads dialog, the
     * deletion itself happens later in onAdsFinished, and Cancel leaves everything untouched.
     */
    private void MyAlertDialogForDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(requireActivity()));
        builder.setIcon(R.drawable.ic_delete_forever);
        builder.setTitle(R.string.delete_all_dialog);
        builder.setPositiveButton(R.string.dialog_yes, (dialog, which) -> {
            dialog.dismiss();
            showAdProgress();
        });
        builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {
        });
        dialog = builder.create();
        dialog.show();
    }

    private void MyAlertDialogForEdit(final String balance, final String method, final String type, final String id, final String dateTime, final DataModel model) {


        // The bundle carries the row's stored values to EditFragment under the keys balance,
        // method, type, id and date_time; the "" + dateTime concatenation turns a null date into
        // the text "null".
        final Bundle bundle = new Bundle();
        bundle.putString("balance", balance);
        bundle.putString("method", method);
        bundle.putString("type", type);
        bundle.putString("id", id);
        bundle.putString("date_time", "" + dateTime);


        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setIcon(R.drawable.ic_touch_app_black_24dp);
        builder.setTitle(R.string.edit_entry_dialog);
        builder.setMessage(R.string.dialog_edit_message);

        builder.setPositiveButton(R.string.dialog_edit_button, (dialog, which) -> {
            Fragment fragment = new EditFragment();
            fragment.setArguments(bundle);

            ((MainActivity) requireActivity()).loadFragment(fragment, "edit_fragment", false, DataUtils.getFragmentID("edit_fragment"));
        });

        // id is the row id produced by the item click, so parseInt receives a decimal integer
        // string.
        builder.setNeutralButton(R.string.dialog_delete_button, (dialog, which) -> {
            ((MainActivity) requireActivity()).showProgressCalculation();
            int deleteItem = Integer.parseInt(id);
            Integer deletedRow = helper.deleteOne(deleteItem);
            // The row is removed from the in-memory list and a fresh adapter is attached whatever
            // deleteOne returned; only the balance push and the refresh depend on success.
            dataModelArrayList.remove(model);
            listAdapter.notifyDataSetChanged();
            listAdapter = new ListAdapterClass();
            lv.setAdapter(listAdapter);
            // deleteOne returning -1 is treated as failure and only shows the toast.
            if (deletedRow != -1) {
                listAdapter.notifyDataSetChanged();
                source.onNext(helper.getNewCurrentBalance());
                // Detaching and reattaching this fragment reruns onCreateView, which reloads the
                // list from the database and builds a new subject; the transaction is also added
                // to the back stack under all_transaction_fragment.
                Objects.requireNonNull(requireFragmentManager()).beginTransaction()
                        .detach(AllTransactionFragment.this).attach(AllTransactionFragment.this)
                        .addToBackStack("all_transaction_fragment")
                        .commit();
            } else {
                Toast.makeText(requireActivity(), "Failed!!!!!!!!!!!!!!!!", Toast.LENGTH_LONG).show();

            }

        });

        builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {

        });

        dialog = builder.create();
        dialog.show();
    }


    /**
     * Final step of the clear flow: shows the progress UI, deletes every row, publishes the new
     * balance and replaces this screen with HomePageFragment. It needs the fragment to still be
     * attached when an ad callback arrives, since requireActivity throws otherwise.
     */
    private void onAdsFinished() {
        ((MainActivity) requireActivity()).showProgressCalculation();
        helper.deleteAll();

        source.onNext(helper.getNewCurrentBalance());

        Fragment fragment = new HomePageFragment();
        ((MainActivity) requireActivity()).loadFragment(fragment, "home", false, DataUtils.getFragmentID("home"));


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so this fragment's onPrepareOptionsMenu is called and the balance title gets set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // lv and helper must be assigned before populateListView, which uses both.
        View view = inflater.inflate(R.layout.activity_menu_three, container, false);
        lv = view.findViewById(R.id.listview);
        helper = new DbHelper(view.getContext());
        ClearBtn = view.findViewById(R.id.clearSummeryButton);
        source = AsyncSubject.create();

        ((MainActivity) requireActivity()).showHomeFab();
        ((MainActivity) requireActivity()).hideCalculatorFab();

        requireActivity().setTitle(getString(R.string.all_account_title));
        populateListView();
        listAdapter = new ListAdapterClass();

        source.onNext(helper.getNewCurrentBalance());

        ClearBtn.setOnClickListener(view1 -> MyAlertDialogForDelete());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Reads all rows and reverses them, so the list shows them in the opposite order to
     * getItemList.
     */
    private void populateListView() {
        dataModelArrayList = helper.getItemList();
        Collections.reverse(dataModelArrayList);

        lv.setAdapter(new ListAdapterClass());
        lv.setOnItemClickListener((adapterView, view, i, l) -> {
            // l is the adapter's getItemId, that is the DataModel id rather than the position; it
            // is narrowed to int for the database lookup, while i indexes the reversed list.
            int id_To_Search = (int) l;
            dataModel = dataModelArrayList.get(i);

            // The dialog values come from a fresh database read by id, not from the list item.
            HashMap<String, String> currentBalance = helper.getCurrentBalanceForEdit(id_To_Search);
            String balance = currentBalance.get("balance");
            String method = currentBalance.get("method");
            String type = currentBalance.get("type");
            String dateTime = currentBalance.get("dateTime");

            MyAlertDialogForEdit(balance, method, type, String.valueOf(id_To_Search), dateTime, dataModel);
        });
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {

        // onPrepareOptionsMenu can run many times, and each call subscribes again; the title is
        // set in onSubscribe straight from the database balance.
        source.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Nothing follows: the subject never completes, so ending the subscription here
                // keeps observers from piling up on it with each menu preparation.
                d.dispose();
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance());

            }

            @Override
            public void onNext(String s) {
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + s);
            }

            @Override
            public void onError(Throwable e) {
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance());
            }

            @Override
            public void onComplete() {

            }
        });
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reads straight from dataModelArrayList, so a change to that list shows only after
     * notifyDataSetChanged or a new adapter.
     */
    public class ListAdapterClass extends BaseAdapter {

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
            return dataModelArrayList.get(i).getId();
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A recycled row view is reused when one is passed in; otherwise a new one is
            // inflated.
            if (view == null) {
                view = requireActivity().getLayoutInflater().inflate(R.layout.listview_row, viewGroup, false);
            }

            TextView list_money_reason = view.findViewById(R.id.tvMoneyReason);
            AppCompatTextView money_amount = view.findViewById(R.id.tvMoneyAmount);
            AppCompatTextView day_date_time = view.findViewById(R.id.tv_date_top);
            AppCompatTextView money_type = view.findViewById(R.id.tvMoneyType);

            dataModel = dataModelArrayList.get(i);

            // The value from getType is the row's date text; it is parsed with "yyyy.MM.dd h:mm a"
            // and shown again as "d MMM, yyyy 'at' h:mm a", both in Locale.US.
            String dateText = dataModel.getType();

            try {
                SimpleDateFormat input = new SimpleDateFormat("yyyy.MM.dd h:mm a", Locale.US);
                Date date = input.parse(dateText);
                SimpleDateFormat output = new SimpleDateFormat("d MMM, yyyy 'at' h:mm a", Locale.US);
                day_date_time.setText(output.format(date));
            } catch (Exception e) {
                // If parsing fails, or the text is null, the raw stored text is shown unchanged.
                day_date_time.setText(dateText);
            }

            // Earning and Expense are matched ignoring case; expense amounts get a leading "- "
            // before the currency sign, and each kind gets its own colour and badge background.
            if (dataModel.getExpenseType().equalsIgnoreCase("Earning")) {
                list_money_reason.setText(dataModel.getDate());

                money_type.setText(getString(R.string.type_of_income));
                money_type.setTextColor(Color.parseColor("#1b5e20"));
                money_type.setBackgroundResource(R.drawable.income_type_shape);
                money_amount.setText(getResources().getString(R.string.taka_sign_unicode) + dataModel.getAmount());
                money_amount.setTextColor(Color.parseColor("#1b5e20"));

            } else if (dataModel.getExpenseType().equalsIgnoreCase("Expense")) {
                list_money_reason.setText(dataModel.getDate());
                money_type.setText(getString(R.string.type_of_transfer));
                money_type.setTextColor(Color.parseColor("#b71c1c"));
                money_type.setBackgroundResource(R.drawable.expense_type_shape);
                money_amount.setText("- " + getResources().getString(R.string.taka_sign_unicode) + dataModel.getAmount());
                money_amount.setTextColor(Color.parseColor("#b71c1c"));
            }


            return view;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the watch-ads dialog from outliving the fragment's view; the ad
        // object is destroyed to release it.
        if (mWatchAdsDialog != null && mWatchAdsDialog.isShowing()) {
            mWatchAdsDialog.dismiss();
        }
        if (interstitialAd != null)
            interstitialAd.destroy();


    }


    /**
     * Builds a non-cancelable dialog, so only its two buttons close it: Watch dismisses it and
     * starts the ad, while Cancel dismisses it and nothing is deleted. An exception while building
     * is printed and the clear flow stops there.
     */
    public void showAdProgress() {
        try {

            mWatchAdsDialog = new Dialog(requireActivity());
            mWatchAdsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (mWatchAdsDialog.getWindow() != null)
                mWatchAdsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mWatchAdsDialog.setContentView(R.layout.dialog_watch_ads);
            mWatchAdsDialog.setCancelable(false);
            mWatchAdsDialog.setCanceledOnTouchOutside(false);


            TextView tvWatchAds = mWatchAdsDialog.findViewById(R.id.tvWatchAds);
            TextView tvCancel = mWatchAdsDialog.findViewById(R.id.tvCancel);


            tvWatchAds.setOnClickListener(view -> {
                mWatchAdsDialog.dismiss();
                showInterestitialsAds();

            });

            tvCancel.setOnClickListener(view -> {
                mWatchAdsDialog.dismiss();
            });


            mWatchAdsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If creating or loading the ad throws, the clear runs at once instead of waiting for an ad
     * callback.
     */
    private void showInterestitialsAds() {
        try {
            loadAd();
        } catch (Exception e) {
            onAdsFinished();

        }
    }

    /**
     * A new ad object is made on each call with this fragment as listener, so the ad callbacks
     * above drive the rest of the flow.
     */
    public void loadAd() {
        // Create the interstitial ad.
        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", requireActivity());
        interstitialAd.setListener(this);

        // Load the first ad.
        interstitialAd.loadAd();
    }

    /**
     * Shows the ad only if it reports ready, after which the clear waits for onAdHidden or
     * onAdDisplayFailed; retryAttempt is reset to 0 after every load.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();

        }

        retryAttempt = 0;
    }



}
