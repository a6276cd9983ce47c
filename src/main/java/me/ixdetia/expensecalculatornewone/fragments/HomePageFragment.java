/*
 * Builds the home screen of the expense app. It shows the current balance, all income and all
 * expense from a DbHelper as text prefixed with the currency sign, and lays six shortcut tiles out
 * in a three-column grid. Card clicks and tile selections either hand a new fragment to
 * MainActivity.loadFragment or start BackupActivity. A MAX banner ad is added to a container while
 * the view is created and destroyed with the view. Each time the options menu is prepared, the
 * settings item's title is set to the balance through a subscription to an AsyncSubject.
 * onCreateView must set the views, helper and subject before initView and the menu code read them.
 */
package me.ixdetia.expensecalculatornewone.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.card.MaterialCardView;
import com.safedk.android.utils.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.AsyncSubject;

import java.util.ArrayList;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.adapter.CategoryAdapter;
import me.ixdetia.expensecalculatornewone.app.ExpenseApplication;
import me.ixdetia.expensecalculatornewone.backup.BackupActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.model.CategoryModel;
import me.ixdetia.expensecalculatornewone.utils.DataUtils;
import me.ixdetia.expensecalculatornewone.utils.animation.CustomAnimation;

/**
 * Implements CategoryAdapter.Callback so taps on grid tiles arrive in itemSelect, and
 * MaxAdViewAdListener so banner events arrive in the onAd methods at the end of the class.
 */
public class HomePageFragment extends Fragment implements CategoryAdapter.Callback, MaxAdViewAdListener {

    /**
     * Holds a GridLayoutManager with span count 3, so the six tiles from getReasonData fill two
     * rows of three.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Created anew in each onCreateView and subscribed to in onPrepareOptionsMenu, so it must
     * exist before the menu is prepared.
     */
    private AsyncSubject<String> source;
    private LinearLayout adContainer;
    private AppCompatTextView expense_db, income_db, balance_db;
    private MaterialCardView view_all, add_income_view, add_expense_view, all_income_list,
            all_expense_list, totalBalance, backup_restore;
    /**
     * relative_bannner wraps the ad container and is shown or hidden together with the ad view.
     */
    private RelativeLayout rings,relative_bannner;
    /**
     * Built from the inflated view's context on each view creation; initView and the menu title
     * read the balance and totals from it.
     */
    private DbHelper helper;
    private RecyclerView rvCheckoutList;
    /**
     * Stays null until createMrecAd assigns it, which is why hideShowMrecAd and onDestroyView
     * check it before use.
     */
    private MaxAdView adView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment would not take part in the options menu, and
        // onPrepareOptionsMenu would not be called for it.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
        income_db = rootView.findViewById(R.id.income_tv_card);
        expense_db = rootView.findViewById(R.id.expense_tv_card);
        balance_db = rootView.findViewById(R.id.balance_tv_card);
        helper = new DbHelper(rootView.getContext());
        add_income_view = rootView.findViewById(R.id.cardView3);
        add_expense_view = rootView.findViewById(R.id.cardView4);
        backup_restore = rootView.findViewById(R.id.cardView);
        view_all = rootView.findViewById(R.id.cardView2);
        all_income_list = rootView.findViewById(R.id.cardView6);
        all_expense_list = rootView.findViewById(R.id.cardView7);
        totalBalance = rootView.findViewById(R.id.cardView8);
        rvCheckoutList = rootView.findViewById(R.id.rvCheckOutList);
        rings = rootView.findViewById(R.id.cardView5);
        // requireActivity throws IllegalStateException if the fragment is not attached, which
        // onCreateView does not allow.
        mLayoutManager = new GridLayoutManager(requireActivity(), 3);
        source = AsyncSubject.create();
        ((MainActivity)requireActivity()).hideHomeFab();
        ((MainActivity)requireActivity()).showCalculatorFab();

        // If the ad setup throws after adView is assigned, for example in addView, the catch hides
        // the ad and its wrapper and stops auto refresh. If it throws before that, hideShowMrecAd
        // does nothing because adView is still null.
        try{
            relative_bannner=rootView.findViewById(R.id.relative_bannner);
            adContainer = rootView.findViewById(R.id.banner_container_main);
            createMrecAd();
        }catch (Exception e){
            e.printStackTrace();
            hideShowMrecAd(false);
        }
        requireActivity().setTitle(getString(R.string.home_activity_title));
        // Must come after all findViewById calls and the helper creation, because initView writes
        // to those views and queries the helper.
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns six tiles in a fixed order, each a label string and a drawable id. itemSelect picks
     * its action by comparing these same label strings, so every label has to stay distinct and
     * match the resources used there.
     */
    private ArrayList<CategoryModel> getReasonData() {
        //create an ArrayList object to store the checkout list item
        ArrayList<CategoryModel> checkoutListItems = new ArrayList<>();
        //add reason data of different type to the ArrayList
        checkoutListItems.add(
                new CategoryModel(getResources().getString(R.string.weekly),
                        R.drawable.calendar_)
        );
        checkoutListItems.add(
                new CategoryModel(getResources().getString(R.string.monthly),
                        R.drawable.monthly)
        );
        checkoutListItems.add(
                new CategoryModel(getString(R.string.filter_transactions),
                        R.drawable.history_all)
        );
        checkoutListItems.add(
                new CategoryModel(getResources().getString(R.string.budget_note),
                        R.drawable.note_blue)
        );
        checkoutListItems.add(
                new CategoryModel(getResources().getString(R.string.all_hisotry),
                        R.drawable.history)
        );
        checkoutListItems.add(
                new CategoryModel(getResources().getString(R.string.backup_restore),
                        R.drawable.ic_backup_green)
        );

        //return reason data
        return checkoutListItems;
    }



    /**
     * Shows the wrapper, creates the MaxAdView and registers this fragment as its listener before
     * loadAd, so that load failures reach onAdLoadFailed. It then sizes the view to full width and
     * the banner_full_height dimension and adds it to the container.
     */
    private void createMrecAd() {
        relative_bannner.setVisibility(View.VISIBLE);
        adView = new MaxAdView("YOUR_MREC_AD_UNIT_ID", requireContext());
        adView.setListener(this);
        // getDimensionPixelSize converts the dimension resource to whole pixels for the layout
        // params.
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_full_height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        int background = getResources().getColor(R.color.ads_bg_transparent);
        adView.setBackgroundColor(background);
        adContainer.addView(adView);
        adView.loadAd();
    }



    /**
     * Does nothing when adView is null. false hides the ad and its wrapper and stops auto refresh,
     * and true reverses all three steps.
     */
    private void hideShowMrecAd(boolean show) {
        if (adView != null) {
            if (!show) {
                adView.setVisibility(View.GONE);
                adView.stopAutoRefresh();
                relative_bannner.setVisibility(View.GONE);
            } else {
                relative_bannner.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
                adView.startAutoRefresh();
            }
        }
    }

    private void initView() {

        //BALANCEVIEW
        String balance = getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance();
        balance_db.setText(balance);
        //ExpenseViewAll
        String SpentAmount = getString(R.string.taka_sign_unicode) + helper.getExpenseAll();
        expense_db.setText(SpentAmount);
        //EarningViewAll
        String EarnAmount = getString(R.string.taka_sign_unicode) + helper.getIncomeAll();
        income_db.setText(EarnAmount);
        //Reason ListView
        setUpReasonList();
        // The animations and the rings listener share one try. If an animation throws, the rest of
        // this block, including the chart click handler, is skipped, while the listeners set after
        // the catch are still set.
        try {
            CustomAnimation.BouncerIn(view_all,500);
            CustomAnimation.RevealIn(rings,500);
            CustomAnimation.RevealIn(rvCheckoutList,500);
            CustomAnimation.RevealIn(totalBalance,500);
            CustomAnimation.RevealIn(all_expense_list,500);
            CustomAnimation.RevealIn(all_income_list,500);
            CustomAnimation.BouncerIn(add_expense_view,500);
            CustomAnimation.BouncerIn(add_income_view,500);
            CustomAnimation.BouncerIn(backup_restore,500);
            // The rings view opens ChartViewFragment.
            rings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) requireActivity()).loadFragment(new ChartViewFragment(),"chart_view_fragment",false, DataUtils.getFragmentID("chart_view_fragment"));
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Each card builds a new fragment and passes it with a tag string and the id that
        // DataUtils.getFragmentID returns for that same tag. The false flag is passed the same way
        // for every target.
        all_income_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Fragment mFragment = new EarningViewFragment();
                ((MainActivity)requireActivity()).loadFragment(mFragment,"earning_view_fragment",false,DataUtils.getFragmentID("earning_view_fragment"));
            }
        });
        all_expense_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Fragment mFragment = new ExpenseViewFragment();
                ((MainActivity)requireActivity()).loadFragment(mFragment,"expense_view_fragment",false,DataUtils.getFragmentID("expense_view_fragment"));
            }
        });
        add_income_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Fragment mFragment = new AddIncomeFragment();
                ((MainActivity)requireActivity()).loadFragment(mFragment,"add_income_fragment",false,DataUtils.getFragmentID("add_income_fragment"));
            }
        });
        add_expense_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Fragment mFragment = new AddExpenseFragment();
                ((MainActivity)requireActivity()).loadFragment(mFragment,"add_expense_fragment",false,DataUtils.getFragmentID("add_expense_fragment"));
            }
        });
        // Opens the same fragment, with the same tag, as the "all history" tile in itemSelect.
        view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Fragment mFragment = new AllTransactionFragment();
                ((MainActivity)requireActivity()).loadFragment(mFragment,"all_transaction_fragment",false,DataUtils.getFragmentID("all_transaction_fragment"));
            }
        });

        backup_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The intent targets BackupActivity through the application context. MainActivity
                // adds its flags before the start, and overridePendingTransition is called after
                // startActivity so the slide animation applies to this transition.
                final Intent intent = new Intent(requireActivity().getApplicationContext(), BackupActivity.class);
               ((MainActivity)requireActivity()).addFlagsToIntent(intent);
                startActivityLogged(requireActivity(), intent);
                requireActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

            }
        });




    }

    /**
     * Makes a new adapter each time it is called and registers this fragment as its callback, so
     * tile taps reach itemSelect.
     */
    private void setUpReasonList() {
        //this method is designed to set the reason list to the UI
        //get reason data
        ArrayList<CategoryModel> checkoutList = getReasonData();
        //set the reason list layout manager to the checkout list
        rvCheckoutList.setLayoutManager(mLayoutManager);
        //set item animator to checkout list
        rvCheckoutList.setItemAnimator(new DefaultItemAnimator());
        //create an adapter object for the checkout list
        //and pass the reason data to it
        CategoryAdapter categoryAdapter = new CategoryAdapter(checkoutList);
        //set adapter to checkout list
        rvCheckoutList.setAdapter(categoryAdapter);

        categoryAdapter.setCallback(this);
    }

    /**
     * Key events reach an OnKeyListener only when the view can take focus and holds it, so both
     * steps come before the listener is set. All back-key events are consumed by returning true,
     * and other keys return false so they are handled normally.
     */
    public void handleBackPress(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            // A field of the anonymous listener, so each call to handleBackPress starts with its
            // own flag set to false.
            boolean exit = false;
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // A back-key event that arrives while exit is true finishes the host activity,
                    // and the try keeps an exception from requireActivity out of the key dispatch.
                    if(exit){
                        try {
                            requireActivity().finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        exit = true;

                        // The first back-key event arms exit and posts a reset after 3 * 1000 =
                        // 3000 ms, so exit returns to false three seconds later unless the
                        // activity has already finished.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exit = false;
                            }
                        }, 3 * 1000);
                    }
                    return true;

                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        if (adView != null) {
            // Releases the ad view along with the fragment's view, and the next onCreateView
            // builds a fresh one.
            adView.destroy();
        }

    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // An AsyncSubject delivers only its last value, and only once it completes. onSubscribe
        // fills the title from the database at once.
        source.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Nothing follows: the subject never completes, so ending the subscription here
                // keeps observers from piling up on it with each menu preparation.
                d.dispose();
                // The title has two lines: the Balance_text string, then the currency sign and the
                // helper's current balance.
                String Balance = getString(R.string.Balance_text) + "\n"+ getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance();
                menu.findItem(R.id.action_settings).setTitle(Balance);
            }

            @Override
            public void onNext(String value) {
                // Uses the emitted value in place of the database balance while keeping the same
                // two-line layout.
                String mBalance = getString(R.string.Balance_text) + "\n"+ getString(R.string.taka_sign_unicode) + value;
                menu.findItem(R.id.action_settings).setTitle(mBalance);
            }

            @Override
            public void onError(Throwable e) {
                // On error the title falls back to the balance read from the database, as in
                // onSubscribe.
                String Balance = getString(R.string.Balance_text) + "\n"+ getString(R.string.taka_sign_unicode) + helper.getNewCurrentBalance();
                menu.findItem(R.id.action_settings).setTitle(Balance);
            }

            @Override
            public void onComplete() {

            }
        });


        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void itemSelect(String selectStr, int selectPos) {
        // The checks are separate ifs rather than else-if, so every label is compared. When
        // nothing matches, nothing happens, and selectPos is not read. The weekly tile opens
        // DailyViewFragment under the tag weekly_view_fragment.
        if(selectStr.equals(getResources().getString(R.string.weekly))){
            final Fragment mFragment = new DailyViewFragment();
            ((MainActivity)requireActivity()).loadFragment(mFragment,"weekly_view_fragment",false,DataUtils.getFragmentID("weekly_view_fragment"));
        }
        if(selectStr.equals(getResources().getString(R.string.monthly))){
            final Fragment mFragment = new MonthlyViewFragment();
            ((MainActivity)requireActivity()).loadFragment(mFragment,"monthly_view_fragment",false,DataUtils.getFragmentID("monthly_view_fragment"));
        }
        if(selectStr.equals(getResources().getString(R.string.filter_transactions))){
            final Fragment mFragment = new FilterViewFragment();
            ((MainActivity)requireActivity()).loadFragment(mFragment,"filter_transactions_fragment",false,DataUtils.getFragmentID("filter_transactions_fragment"));
        }
        if(selectStr.equals(getResources().getString(R.string.all_hisotry))){
            final Fragment mFragment = new AllTransactionFragment();
            ((MainActivity)requireActivity()).loadFragment(mFragment,"all_transaction_fragment",false,DataUtils.getFragmentID("all_transaction_fragment"));
        }
        if(selectStr.equals(getResources().getString(R.string.budget_note))){
            final Fragment mFragment = new NoteFragment();
            ((MainActivity)requireActivity()).loadFragment(mFragment,"note_fragment",false,DataUtils.getFragmentID("note_fragment"));
        }

        // Repeats the backup card's click handler from initView, with the same flags and slide
        // animation.
        if(selectStr.equals(getResources().getString(R.string.backup_restore))){

            final Intent intent = new Intent(requireActivity().getApplicationContext(), BackupActivity.class);
            ((MainActivity)requireActivity()).addFlagsToIntent(intent);
            startActivityLogged(requireActivity(), intent);
            requireActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Logs the call and starts the activity only when an intent is given
    public static void startActivityLogged(Context context, Intent intent) {
        // The log line is written before the null check, so it is recorded even when no activity
        // is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // The callers here pass the activity itself as the context, so the start does not need the
        // new-task flag that a non-activity context would require.
        context.startActivity(intent);
    }


    /**
     * Empty callbacks leave the banner as it is after load, click, expand, collapse, display and
     * hide.
     */
    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(@NonNull final String adUnitId, @NonNull final MaxError error) {
        // A load failure is only logged through ExpenseApplication. The wrapper stays visible, and
        // no retry is made here.
        ExpenseApplication.logApplovinError(error);

    }

    @Override
    public void onAdClicked(@NonNull final MaxAd ad) {
    }

    @Override
    public void onAdExpanded(@NonNull final MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(@NonNull final MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(@NonNull final MaxAd ad, @NonNull final MaxError error) {

        // Display failures go to the same logger as load failures and do not change visibility.
        ExpenseApplication.logApplovinError(error);
    }

    @Override
    public void onAdDisplayed(@NonNull final MaxAd ad) {
    }

    @Override
    public void onAdHidden(@NonNull final MaxAd ad) {
    }

}
