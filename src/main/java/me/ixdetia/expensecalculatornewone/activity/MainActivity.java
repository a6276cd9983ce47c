/*
 * Hosts the app's main screen: a toolbar, a navigation drawer, two floating buttons and a bottom
 * banner ad around one content frame whose fragment loadFragment swaps. Drawer taps pass through
 * onNavigationItemSelected to displaySelectedScreen, which loads a fragment, starts another
 * activity, or opens the about or language dialog. A chosen language is stored through SharedData
 * and the locale manager, then the activity restarts itself so attachBaseContext applies it.
 * currentFragmentID, shared by loadFragment and onKeyDown, stops the shown fragment from reloading
 * and decides whether back offers to exit. Public helpers show a short progress dialog, toggle the
 * floating buttons and show or hide the keyboard.
 */
package me.ixdetia.expensecalculatornewone.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.math.BigDecimal;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.app.ExpenseApplication;
import me.ixdetia.expensecalculatornewone.backup.BackupActivity;
import com.maltaisn.calcdialog.CalcDialog;
import com.maltaisn.calcdialog.CalcNumpadLayout;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.fragments.AddExpenseFragment;
import me.ixdetia.expensecalculatornewone.fragments.AddIncomeFragment;
import me.ixdetia.expensecalculatornewone.fragments.AllTransactionFragment;
import me.ixdetia.expensecalculatornewone.fragments.EarningViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.ExpenseViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.HomePageFragment;
import me.ixdetia.expensecalculatornewone.fragments.MonthlyViewFragment;
import me.ixdetia.expensecalculatornewone.fragments.NoteFragment;
import me.ixdetia.expensecalculatornewone.utils.DataUtils;
import me.ixdetia.expensecalculatornewone.utils.SharedData;

/**
 * Serves as both the drawer's item listener and the banner's ad listener, so both register this
 * instance directly.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, MaxAdViewAdListener {




    /**
     * Created once in onCreate and reconfigured from scratch every time openCalculatorDialog runs.
     */
    CalcDialog calcDialog ;

    /**
     * Read from DbHelper only in onCreate, so the shown balance changes only when a new instance
     * of this activity is created, for example after a language restart.
     */
    String CurrentBalanceShow = "0.00";

    /**
     * These display names double as case labels in the positive-button switch, so each must equal
     * its entry in items character for character.
     */
    private static final String ENGLISH = "ENGLISH";

    private static final String BANGLA = "বাংলা";

    private static final String HINDI = "हिन्दी";

    private static final String MALAY = "Malay";

    /**
     * Codes handed to the locale manager and stored in SharedData; the language dialog maps a
     * stored code back to an index into items.
     */
    private static final String ENGLISH_CODE = "en";

    private static final String BANGLA_CODE = "bn";

    private static final String HINDI_CODE = "hi";

    private static final String MALAY_CODE = "ms";



    /**
     * Replaced on each showProgress call; onDestroy dismisses it if still showing.
     */
    Dialog mProgressDialog;

    FloatingActionButton fabCalculator,fabHome;
    DbHelper helper;
    View navHeaderView;
    AppCompatTextView headerTextTv ;
    /**
     * Holds a display name from items, not a language code; the positive button switches on it.
     */
    private String languageResult = "";
    private MaxAdView  adView;
    /**
     * Shared by the language and about dialogs, so it refers to whichever was created last.
     */
    AlertDialog dialog;
    /**
     * Created in onCreate on the main thread; it runs the delayed progress dismissal and is
     * cleared in onDestroy.
     */
    Handler handler;
    // banner ads
    LinearLayout adContainer;
    // language names shown in the language dialog
    private String[] items = new String[] {ENGLISH,BANGLA,HINDI,MALAY};
    // build variable for navigationView
    NavigationView navigationView;


    // for preventing fragment reload
    private int currentFragmentID=-1;



    /**
     * Turns reordering on or off only on API 26 and above; on older versions the transaction is
     * left as it is.
     */
    public static void setFragmentTransactionReorderingAllowed(FragmentTransaction transaction, boolean reorderingAllowed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            transaction.setReorderingAllowed(reorderingAllowed);
        }
    }






    /**
     * Runs before onCreate, so every resource lookup in this activity, including the restarted
     * instance after a language change, resolves against the locale the manager returns.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // wrap the base context with the saved locale
        super.attachBaseContext(ExpenseApplication.getInstance().localeManager.setLocale(newBase));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // Built on the application context; here it only supplies the balance read below.
        helper = new DbHelper(getApplicationContext());

        // set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Making the toolbar the action bar lets onCreateOptionsMenu and onPrepareOptionsMenu
        // place the balance item on it.
        setSupportActionBar(toolbar);



        // Load the Banner Bottom Ad from AppLovin
        loadBottomBannerAds();



        fabCalculator = findViewById(R.id.fab);
        fabHome = findViewById(R.id.fabHome);

        calcDialog = new CalcDialog();
        handler = new Handler();

        fabCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCalculatorDialog();

            }
        });

        // home fab click
        fabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If home is already shown, loadFragment still updates the stored fragment number
                // but skips the replace.
                loadFragment(new HomePageFragment(), "home", false, DataUtils.getFragmentID("home"));

            }
        });





        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle is tied to the toolbar, so the toolbar's navigation button opens the drawer;
        // syncState draws the icon matching the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        // Index 0 is the first header view; headerTextTv is kept so onConfigurationChanged can
        // reset its text.
        navHeaderView = navigationView.getHeaderView(0);
        headerTextTv =   navHeaderView.findViewById(R.id.nav_header_main_text);



        navigationView.setNavigationItemSelectedListener(this);


        // Read once here; onPrepareOptionsMenu puts this string into the balance item's title.
        CurrentBalanceShow = helper.getNewCurrentBalance();

        // by default set home fragment
        loadFragment(new HomePageFragment(), "home",false,DataUtils.getFragmentID("home"));


    }

    /**
     * Builds the banner in code, sized full width by the banner_height dimension, adds it to
     * banner_container and starts loading; load and display failures come back to onAdLoadFailed
     * and onAdDisplayFailed.
     */
    private void loadBottomBannerAds() {

        adView = new MaxAdView( "YOUR_AD_UNIT_ID", this );

        adView.setListener(this);

        // Stretch to the width of the screen
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        int heightPx = getResources().getDimensionPixelSize( R.dimen.banner_height );

        adView.setLayoutParams( new FrameLayout.LayoutParams( width, heightPx) );

        // Set background color for the banner
        adView.setBackgroundColor(getResources().getColor(R.color.ads_bg_transparent));

        // banner_container only exists after setContentView, so this method must run after it, as
        // onCreate does.
        adContainer = findViewById(R.id.banner_container);
        adContainer.addView( adView );

        // Load the adView.
        adView.loadAd();

    }

    private void openCalculatorDialog(){
        // With no initial value and zero shown when empty, the dialog opens at 0 every time rather
        // than at the last result.
        calcDialog.getSettings().setInitialValue(null);
        // Limits entry to the range from -10,000,000,000 to 10,000,000,000.
        calcDialog.getSettings().setMinValue(BigDecimal.valueOf(-1e10));
        calcDialog.getSettings().setMaxValue(BigDecimal.valueOf(1e10));
        calcDialog.getSettings().setAnswerBtnShown(false);
        calcDialog.getSettings().setNumpadLayout(CalcNumpadLayout.CALCULATOR);
        calcDialog.getSettings().setExpressionShown(true);
        calcDialog.getSettings().setExpressionEditable(true);
        calcDialog.getSettings().setZeroShownWhenNoValue(true);
        // Evaluating on each operation while applying order of operations means 2 + 3 × 4 is shown
        // as 14, not 20.
        calcDialog.getSettings().setShouldEvaluateOnOperation(true);
        calcDialog.getSettings().setOrderOfOperationsApplied(true);

        // Shown through the support fragment manager under the tag "calc_dialog".
        calcDialog.show(getSupportFragmentManager(), "calc_dialog");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the menu visible; its balance item is filled in by
        // onPrepareOptionsMenu.
        return true;
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The action_settings item is reused as a balance display; with no stored balance the
        // title reads the balance label, a line break, the currency sign and "0.00".
        MenuItem balance = menu.findItem(R.id.action_settings);
        balance.setTitle(getString(R.string.Balance_text) + "\n" + getString(R.string.taka_sign_unicode) + CurrentBalanceShow);



        return super.onPrepareOptionsMenu(menu);
    }




    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        displaySelectedScreen(id);

        // Returning false leaves the tapped drawer item unhighlighted as the selected item.
        return false;
    }





    private void displaySelectedScreen(int itemId) {



        // Each fragment case passes pop as false and the ID that DataUtils maps from the same tag,
        // so the tag and the ID stay paired.
        switch (itemId){
            case R.id.nav_home:
                loadFragment(new HomePageFragment(), "home",false,DataUtils.getFragmentID("home"));
                break;

            case R.id.nav_add_income:
                loadFragment(new AddIncomeFragment() ,"add_income_fragment",false,DataUtils.getFragmentID("add_income_fragment"));
                break;

            case R.id.nav_all_income:
                loadFragment(new EarningViewFragment(),"earning_view_fragment",false,DataUtils.getFragmentID("earning_view_fragment"));
                break;

            case R.id.nav_add_expense:
                loadFragment(new AddExpenseFragment(), "add_expense_fragment",false,DataUtils.getFragmentID("add_expense_fragment"));
                break;

            case R.id.nav_all_expense:
                loadFragment(new ExpenseViewFragment(), "expense_view_fragment",false,DataUtils.getFragmentID("expense_view_fragment"));
                break;

            case R.id.nav_summary:
                loadFragment(new AllTransactionFragment(),"all_transaction_fragment",false,DataUtils.getFragmentID("all_transaction_fragment"));
                break;

            case R.id.nav_months:
                loadFragment(new MonthlyViewFragment(),"monthly_view_fragment",false,DataUtils.getFragmentID("monthly_view_fragment"));
                break;

            case R.id.nav_note:
                loadFragment(new NoteFragment(), "note_fragment",false,DataUtils.getFragmentID("note_fragment"));
                break;

            case R.id.nav_backup:
                Intent intent = new Intent(MainActivity.this, BackupActivity.class);
                // REORDER_TO_FRONT brings an existing BackupActivity forward instead of stacking a
                // second one; the slide animation set right after startActivity replaces the
                // default transition.
                addFlagsToIntent(intent);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                break;

            case R.id.nav_about:
                MyAlertDialogForAbout();
                break;

            case R.id.nav_privacy:
                // Opens the privacy page in any app that handles a VIEW intent for it, with the
                // switch animation turned off.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/"));
                startActivity(browserIntent);
                overridePendingTransition(0,0);
                break;

            case R.id.nav_language:
                MyAlertDialogForLanguage();
                break;

        }

        // Runs after every item, including ids no case matches, so the drawer always closes.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);


    }






    /**
     * Preselects the row matching the stored language code and applies a new language only when
     * the positive button is pressed.
     */
    public void MyAlertDialogForLanguage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);



        int selectedIndex = 1;

        // set title
        builder.setTitle(R.string.choose_your_language_please);


        String keyForLanguage;
        // The stored code decides the preselected row: "hi" gives index 2 and HINDI is checked,
        // while any code not listed falls to index 1.
        keyForLanguage  = new SharedData(getApplicationContext()).getKeyForLanguage();

        switch (keyForLanguage) {
            case ENGLISH_CODE:
                selectedIndex = 0;
                break;
            case BANGLA_CODE:
                selectedIndex = 1;
                break;
            case HINDI_CODE:
                selectedIndex = 2;
                break;
            case MALAY_CODE:
                selectedIndex = 3;
                break;
            default:
                selectedIndex = 1;
                break;
        }
        // Pressing the positive button without tapping a row keeps the preselected language.
        languageResult = items[selectedIndex].trim();


        // languageResult then changes when a row is tapped.
        builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // keep the chosen language name
                languageResult= items[i].trim();

            }
        });
        // set positive and negative button
        builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The cases compare display names from items, not language codes, so items and
                // these labels must stay in step. The default branch applies Bangla and restarts.
                switch (languageResult) {
                    case ENGLISH:
                        // set language with EN controlling
                        ExpenseApplication.getInstance().localeManager.setNewLocale(getApplicationContext(), ENGLISH_CODE);
                        // send shared preferences data
                        saveDataToPreferences(ENGLISH_CODE);
                        // to show result change fastly
                        restartActivityForLanguage();
                        break;
                    case BANGLA:
                        // set language with BN controlling
                        ExpenseApplication.getInstance().localeManager.setNewLocale(getApplicationContext(), BANGLA_CODE);
                        // send shared preferences data
                        saveDataToPreferences(BANGLA_CODE);
                        // to show result change fastly
                        restartActivityForLanguage();
                        break;

                   case HINDI:
                        // set language with HI controlling
                       ExpenseApplication.getInstance().localeManager.setNewLocale(getApplicationContext(), HINDI_CODE);
                       // send shared preferences data
                       saveDataToPreferences(HINDI_CODE);
                        // to show result change fastly
                        restartActivityForLanguage();
                        break;

                    case MALAY:
                        // set language with MS controlling
                        ExpenseApplication.getInstance().localeManager.setNewLocale(getApplicationContext(), MALAY_CODE);
                        // send shared preferences data
                        saveDataToPreferences(MALAY_CODE);
                        // to show result change fastly
                        restartActivityForLanguage();
                        break;
                    default:
                        ExpenseApplication.getInstance().localeManager.setNewLocale(getApplicationContext(), BANGLA_CODE);
                        restartActivityForLanguage();
                        break;

                }

            }
        });
        // Cancel only closes the dialog; languageResult is reset from the stored code the next
        // time the dialog opens.
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        // show alertDialog
        dialog = builder.create();
        // The dialog is kept in the shared dialog field.
        dialog.show();
    }


    // preference
    private void saveDataToPreferences(String key){
        // Persists the code so that SharedData's getKeyForLanguage returns it when the language
        // dialog next opens.
        SharedData sData = new SharedData(getApplicationContext());
        sData.setKeyForLanguage(key);
        sData.save();

    }






    /**
     * Starts a fresh instance and finishes this one, so the new one runs attachBaseContext with
     * the new locale; passing zeros to overridePendingTransition hides the swap.
     */
    public void restartActivityForLanguage(){
        final Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(0,0);
        finish();
    }








    /**
     * Shows a contact message with a review button that opens the app's store page and a Share
     * button that sends a text link to it.
     */
    public void MyAlertDialogForAbout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MainActivity.this);

        // Setting Dialog Title
        builder.setTitle("Give a 5 star review to support me!");
        // Setting Dialog Message
        builder
                .setMessage("Contact Me:\nJordan Lee\n\nSenior Software Engineer - Android \nB.Sc in CSE \ncontact@developer.example");


        // Setting Positive "Review" Button
        builder.setPositiveButton("Review 5 star",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the store listing from the running package name, so the link
                        // follows the package without a hard-coded id.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));


                        } catch (ActivityNotFoundException e) {
                            // Reached only when no installed app handles the market scheme; the
                            // same listing then opens as a web page.
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }

                    }
                });

        // The negative button is used for sharing, not for cancelling.
        builder.setNegativeButton("Share",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // Sends plain text naming the app and linking to its store page; the user
                        // picks the receiving app.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi I would like to share application " + getString(R.string.app_name) + " on Google Play Store, \n You can Download it from Here https://play.google.com/store/apps/details?id=" + getPackageName());
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    }
                });

        // Showing Alert Message
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Delegates to DataUtils, with this activity as the context.
     */
    public void hideKeyBoard() {
        DataUtils.hideSoftInput(MainActivity.this);
    }

    /**
     * Delegates to DataUtils to bring up the keyboard for the given field.
     */
    public void showKeyBoard(AppCompatEditText editText) {
        DataUtils.showSoftInput(editText, MainActivity.this);
    }


    /**
     * Replaces the content frame's fragment unless FragmentID equals currentFragmentID, and always
     * stores FragmentID in SharedData first. When the top back-stack entry has the same tag, that
     * entry is popped and the new transaction adds one with that tag, so repeats do not pile up;
     * with pop true the transaction always adds an entry. Any exception is swallowed, leaving
     * currentFragmentID unchanged.
     */
    public void loadFragment(Fragment fragment, String fragmentMain, boolean pop, int FragmentID) {
        try {
            // create a FragmentManager
            FragmentManager fm = getFragmentManager();
            // create a FragmentTransaction to begin the transaction and replace the Fragment
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (fragmentTransaction.isAddToBackStackAllowed()) {
                if (fm.getBackStackEntryCount() > 0) {
                    int last = fm.getBackStackEntryCount() - 1;
                    FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(last);
                    if (backEntry != null) {
                        String str = backEntry.getName();
                        // Example: with "note_fragment" on top and pop false, the entry is popped
                        // and the new transaction adds "note_fragment" again, keeping one entry
                        // for it.
                        if (fragmentMain.equals(str)) {
                            // Fragment is already at top of stack
                            fm.popBackStack();
                            if (!pop) {
                                fragmentTransaction.addToBackStack(fragmentMain);
                            }
                        }
                    }
                }
                // When pop is true and the tag matched above, this is the only addToBackStack call
                // on that path, so the tag is added once.
                if (pop) {
                    fragmentTransaction.addToBackStack(fragmentMain);
                }
            }

            setFragmentTransactionReorderingAllowed(fragmentTransaction, false);


            // current fragment id
            SharedData data = new SharedData(getApplicationContext());
            data.setCurrentFragmentNumber(FragmentID);
            data.save();
            fragmentTransaction.setCustomAnimations(0, 0);

            // Preventing the fragment to be reloaded
            if(FragmentID != currentFragmentID) {
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commitAllowingStateLoss();
                // Runs the committed replace right away so currentFragmentID and the shown
                // fragment agree before this method returns.
                fm.executePendingTransactions();
                currentFragmentID = FragmentID;
            }

        } catch (Exception e) {
        }
    }



    /**
     * Builds the exit prompt from a custom layout whose two text views act as the buttons.
     */
    public void showAlertDialogForExit() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("");

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.exit_dialog_layout, null);
        alertDialog.setView(dialogLayout);

        TextView noExitTv = dialogLayout.findViewById(R.id.tv_no_exit);
        TextView yesExitTv = dialogLayout.findViewById(R.id.tv_yes_exit);

        // This local dialog hides the field of the same name, so the exit dialog never replaces
        // the shared one.
        final AlertDialog dialog = alertDialog.create();

        yesExitTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismissed first so the dialog window is closed before control leaves the app.
                goHomeAndClearStack();
            }
        });

        noExitTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Starts the home-screen intent; an IllegalStateException from startActivity is printed rather
     * than thrown.
     */
    private void goHomeAndClearStack() {
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(mIntent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }



    /**
     * Same behaviour as showProgress.
     */
    public void showProgressCalculation() {
        showProgress();
    }


    /**
     * Dismisses any earlier progress dialog, then shows a new untitled one on a transparent
     * background that neither back nor an outside tap can cancel. It closes itself after 1500 ms,
     * and any exception is printed instead of thrown.
     */
    public void showProgress() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            mProgressDialog = new Dialog(MainActivity.this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (mProgressDialog.getWindow() != null)
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.setContentView(R.layout.progress_dialog_calculate);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);

            mProgressDialog.show();

            // The runnable reads mProgressDialog when it runs, so if showProgress is called again
            // within 1500 ms, the earlier runnable dismisses the newer dialog.
            handler.postDelayed(() -> {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }, 1500);


        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("RestrictedApi")
    public void showCalculatorFab(){
        // These four toggles use GONE, so a hidden button also gives up its layout space.
        fabCalculator.setVisibility(View.VISIBLE);
    }

    @SuppressLint("RestrictedApi")
    public void hideCalculatorFab(){
        fabCalculator.setVisibility(View.GONE);
    }

    @SuppressLint("RestrictedApi")
    public void showHomeFab(){
        fabHome.setVisibility(View.VISIBLE);
    }

    @SuppressLint("RestrictedApi")
    public void hideHomeFab(){
        fabHome.setVisibility(View.GONE);
    }



    // crash on config changed
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // When the new configuration's locale compares equal to the base context's, the drawer
            // menu and header text are inflated again so they show strings from the current
            // resources.
            if (newConfig.locale == getBaseContext().getResources().getConfiguration().locale) {
                navigationView.getMenu().clear(); //clear old inflated items.
                navigationView.inflateMenu(R.menu.activity_main_drawer); //inflate new items.
                headerTextTv.setText(getResources().getString(R.string.daily_expense_calculator));
            }
        } catch ( Exception ignored ) {}

    }

    public void addFlagsToIntent(@NonNull Intent intent) {

        // REORDER_TO_FRONT reuses a running instance of the target; NO_ANIMATION drops the default
        // transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes taps on the balance item without doing anything, since it only shows text.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is closed before the activity
        // goes away.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        super.onDestroy();

        // Banner ad destroy


        if ( adView != null) {
            // Destroying the banner ends its loading and display work.
            adView.destroy();
        }

        // A null token removes every pending callback, including a progress dismissal that has not
        // run yet.
        handler.removeCallbacksAndMessages(null);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes an open drawer. Otherwise, when currentFragmentID is 0 it asks to
        // exit, and on any other ID it loads home. It returns true in every case, so back never
        // finishes the activity directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);

            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(Gravity.START);


            } else {
                if (currentFragmentID == 0) {
                    showAlertDialogForExit();
                } else {
                    loadFragment(new HomePageFragment(), "home",false,DataUtils.getFragmentID("home"));
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // An IllegalStateException while restoring state is ignored and the activity carries on.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An IllegalStateException while saving state is ignored in the same way.
        try {
            super.onSaveInstanceState(outState);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        // Load failures are passed to the application's shared logger; the banner stays in its
        // container.
        ExpenseApplication.logApplovinError(error);
    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdHidden(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        // Display failures go to the same logger as load failures.
        ExpenseApplication.logApplovinError(error);
    }

    @Override
    public void onAdExpanded(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(@NonNull MaxAd ad) {

    }
}
