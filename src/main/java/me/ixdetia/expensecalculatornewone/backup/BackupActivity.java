/*
 * Runs a screen that backs up, shares, exports to a spreadsheet and restores the expense database.
 * Each tap on a row first opens a "watch ad" dialog. Watching an interstitial or cancelling both
 * end in onAdsFinished with an action key, which shows a loading dialog and hands off to the
 * matching backup, export, share or restore step. Each step that writes the app's backup folder
 * first clears other files from it, so the readers (getBackUPFileName, updateUI, restoreFileData)
 * treat its entry as the one backup. A file picked from the device is copied into the cache
 * directory, then imported through DbHelper.importDB. The shared handler runs delayed share and
 * label updates, and onDestroy clears it along with the ads and dialogs.
 */
package me.ixdetia.expensecalculatornewone.backup;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.app.ExpenseApplication;
import me.ixdetia.expensecalculatornewone.backup.csv.SQLiteToExcel;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.utils.DataUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Hosts all backup actions and receives the EasyPermissions callbacks for the storage read
 * permission used before the device-file restore on older API levels.
 */
public class BackupActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final int RC_STORAGE_PERM = 1234;
    /**
     * Action keys pass from onClick through showAdProgress or storageTask, then through the ad
     * callbacks, to the switch in onAdsFinished, and they must match its cases.
     */
    private static final String RESTORE_BACKUP_FROM_DEVICE = "restore_backup_from_device";
    private static final String SHARE_DATABASE = "share_database";
    private static final String EXPORT_CSV = "export_csv";
    private static final String RESTORE_BACKUP = "restore_backup";
    private static final String CREATE_BACKUP = "create_backup";
    private MaxInterstitialAd interstitialAd;
    private int retryAttempt;
    private MaxAdView adView;
    private Handler handler;
    /**
     * mLoadingDialog is set to null by hideProgress, so each showProgress builds a new dialog and
     * hideProgress can be called when none is showing.
     */
    private Dialog mWatchAdsDialog, mLoadingDialog;
    private DbHelper db;
    private LinearLayout mrec_ad_container;
    private RelativeLayout rl_backup, rl_copy_share, rl_export_csv, rl_restore, rl_backup_file;
    private AppCompatImageView imgRestore;
    private AppCompatTextView tvFileName, tv_restore;
    private View dividerFileName;
    /**
     * Set by performBackup when the name prompt is shown; the prompt's Done key reads it to press
     * Save, and onDestroy dismisses it.
     */
    private AlertDialog alertDialog;
    SQLiteToExcel sqliteToExcel;
    /**
     * Empty until initCSVExport runs in onCreate; the export and the CSV cleanup both build their
     * paths from it.
     */
    String csv_directory_path = "";

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context with the application's locale before any resources load, so
        // strings on this screen use the chosen language.
        super.attachBaseContext(ExpenseApplication.getInstance().localeManager.setLocale(base));
    }

    /**
     * Binds the views and click handlers, may refresh the automatic backup file, starts the banner
     * ad, and prepares the CSV folder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        // Up navigation explicitly starts MainActivity and finishes this screen with no transition
        // animation; the floating back button below does the same.
        toolbar.setNavigationOnClickListener(view -> {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(BackupActivity.this, new Intent(BackupActivity.this, MainActivity.class));
            finish();
            overridePendingTransition(0, 0);
        });
        // The helper gets the application context, so it holds no reference to this activity.
        db = new DbHelper(getApplicationContext());
        // A Handler built with no looper uses the current thread's looper, here the main thread,
        // so the delayed runnables can touch views.
        handler = new Handler();
        FloatingActionButton backButton =  findViewById(R.id.back);

        mrec_ad_container =  findViewById(R.id.mrec_ad_container);
        rl_backup = findViewById(R.id.rl_backup);
        rl_backup_file = findViewById(R.id.rl_backup_file);
        rl_copy_share = findViewById(R.id.rl_copy_share);
        rl_export_csv = findViewById(R.id.rl_export_csv);
        rl_restore = findViewById(R.id.rl_restore);
        tvFileName = findViewById(R.id.tvFileName);
        imgRestore = findViewById(R.id.imgRestore);
        dividerFileName = findViewById(R.id.dividerFileName);
        tv_restore = findViewById(R.id.tv_restore);

        rl_backup.setOnClickListener(this);
        rl_copy_share.setOnClickListener(this);
        rl_export_csv.setOnClickListener(this);
        rl_restore.setOnClickListener(this);
        imgRestore.setOnClickListener(this);

        //prepare daily expense db file unless the backup folder holds a backup the person named
        String backUPFileName = getBackUPFileName();
        // An empty name means the backup folder is missing or empty; "daily_expense.db" is the
        // automatic copy and is rewritten with current data. A name the user typed is left alone,
        // because createBackupForShare deletes every file in the folder first.
        if (backUPFileName.isEmpty() || backUPFileName.equals("daily_expense.db")) {
            createBackupForShare(db);
        }

        backButton.setOnClickListener(v -> {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(BackupActivity.this, new Intent(BackupActivity.this, MainActivity.class));
            finish();
            overridePendingTransition(0, 0);
        });
        String restore_text = getResources().getString(R.string.restore_your_database) +"( "+getString(R.string.import_dot_bd)+" )";
        tv_restore.setText(restore_text);

        // A failure while setting up the banner is only printed, so the rest of the screen still
        // gets set up.
        try {
            createMrecAd();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Shows the current backup name now; createBackupForShare also sets the label 100 ms later
        // through updateFileName.
        updateUI();
        // Must run before any export, since exportSqliteToCSV and deleteOldCSVFiles read
        // csv_directory_path.
        initCSVExport();
        DataUtils.hideSoftInput(BackupActivity.this);
    }

    /**
     * Releases the ads, dialogs, pending runnables and click listeners tied to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DataUtils.hideSoftInput(BackupActivity.this);
        // The listener is cleared before destroy, so no late ad callback can run onAdsFinished on
        // a destroyed screen.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd.destroy();
        }
        if(adView != null) {
            adView.destroy();
        }
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
        if(mWatchAdsDialog != null && mWatchAdsDialog.isShowing()){
            mWatchAdsDialog.dismiss();
        }
        hideProgress();
        // Passing null removes every runnable posted to this handler, such as the 2-second delayed
        // share and the 1-second label refresh after a restore.
        handler.removeCallbacksAndMessages(null);
        rl_backup.setOnClickListener(null);
        rl_copy_share.setOnClickListener(null);
        rl_export_csv.setOnClickListener(null);
        rl_restore.setOnClickListener(null);
        imgRestore.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_backup:
                showAdProgress(CREATE_BACKUP);
                break;
            case R.id.rl_copy_share:
                showAdProgress(SHARE_DATABASE);
                break;
            case R.id.rl_export_csv:
                showAdProgress(EXPORT_CSV);
                break;
            case R.id.rl_restore:
                // On API 33 and up, this path goes straight to the ad dialog and the file picker
                // without a permission request. Below that, storageTask first checks
                // READ_EXTERNAL_STORAGE.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    showAdProgress(RESTORE_BACKUP_FROM_DEVICE);
                }else {
                    storageTask();
                }
                break;
            case R.id.imgRestore:
                showAdProgress(RESTORE_BACKUP);
                break;
        }
    }

    private void createMrecAd() {
        // The listener only logs load and display failures; the other callbacks do nothing.
        adView = new MaxAdView("YOUR_MREC_AD_UNIT_ID", this);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(@NonNull MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(@NonNull MaxAd ad) {
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd ad) {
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
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                ExpenseApplication.logApplovinError(error);
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                ExpenseApplication.logApplovinError(error);
            }
        });
        // The height comes from a dimension resource and the width fills the parent; the view is
        // added to the container before loadAd is called.
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_full_height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        adView.setBackgroundColor(getResources().getColor(R.color.ads_bg_transparent));
        mrec_ad_container.addView(adView);
        adView.loadAd();
    }

    private void initCSVExport() {
        // The path ends with a separator, for example "<filesDir>/csvBackup/", and SQLiteToExcel
        // uses it as the output directory.
        csv_directory_path = getFilesDir().getPath() + "/csvBackup/";
        File file = new File(csv_directory_path);
        if (!file.exists()) {
            // The result of mkdirs is not checked; if the folder is missing, the export step finds
            // out when it writes.
            file.mkdirs();
        }
    }

    /**
     * Logs the call, then starts the activity for a result unless the intent is null, in which
     * case it does nothing.
     */
    public static void safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(ComponentActivity componentActivity, Intent intent, int i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        componentActivity.startActivityForResult(intent, i);
    }

    private void restoreFromExternalPath() {
        // Dismisses the loading dialog that onAdsFinished opened, before the system chooser covers
        // the screen.
        hideProgress();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type may be picked; the ".db" name check happens later in onActivityResult.
        intent.setType("*/*");
        // Request code 101 must match the check in onActivityResult, or the picked file is
        // ignored.
        safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(this,Intent.createChooser(intent, "Choose a file"), 101);
    }

    @AfterPermissionGranted(RC_STORAGE_PERM)
    public void storageTask() {
        if (hasStoragePermission()) {
            showAdProgress(RESTORE_BACKUP_FROM_DEVICE);
        } else {
            // If the user grants the permission, EasyPermissions calls this method again through
            // the annotation, and the ad dialog then opens.
            EasyPermissions.requestPermissions(this, "", RC_STORAGE_PERM, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

    }

    public void checkPermission(String requiredPermission, int requestCode) {
        int checkVal = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs the annotated storageTask on a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) { }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the app settings dialog; an ordinary denial leaves the
        // screen as it is.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
    private boolean hasStoragePermission() {
        return  EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void hideProgress() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Shares the file in the backup folder. If the folder is empty, it first writes a fresh copy
     * and shares it 2 seconds later; otherwise it shares the first listed file at once.
     */
    private void copyShareData(DbHelper db) {
        final File backupFolder = new File(getFilesDir() + File.separator + getResources().getString(R.string.app_backup_path));
        boolean success = true;
        if (!backupFolder.exists()) {
            success = backupFolder.mkdirs();
        }
        if (success) {
            File[] filesInFolder = backupFolder.listFiles();
            if (filesInFolder == null || filesInFolder.length <= 0) {
                createBackupForShare(db);
                // Posted on the shared handler, so leaving the screen within the 2 seconds drops
                // the share. The folder is listed again here because the earlier listing was
                // empty.
                handler.postDelayed(() -> {
                    hideProgress();
                    File[] filesInFolder1 = backupFolder.listFiles();
                    if (filesInFolder1 != null && filesInFolder1.length > 0) {
                        File file = filesInFolder1[0];
                        if (file != null) {
                            try {
                                shareFile(file);
                            } catch (Exception e) {
                                Toast.makeText(BackupActivity.this, "Unable to share. Retry", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, 2000);
            } else {
                hideProgress();
                // The folder's only entry is shared; the loading dialog is closed first so the
                // share sheet is not hidden behind it.
                File file = filesInFolder[0];
                if (file != null) {
                    try {
                        shareFile(file);
                    } catch (Exception e) {
                        Toast.makeText(BackupActivity.this, "Unable to share. Retry", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            hideProgress();
            // Folder creation failed, so nothing is written or shared.
            Toast.makeText(BackupActivity.this, "Unable to create directory!", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareFile(File file) {
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under a path that provider exposes, or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(BackupActivity.this, "com.example.expensecalculatornewone.fileprovider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Backup database for daily expense management");
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // Grants the receiving app read access to the content URI for this share only.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("application/octet-stream");
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(BackupActivity.this, shareIntent);
    }

    /**
     * Clears old exports, writes every table to "daily_expenses.xls" in the CSV folder, and shares
     * the result when the exporter reports completion.
     */
    private void exportSqliteToCSV() {
        try {
            // Emptying the folder first leaves only the new export in it; a failure here is
            // printed and the export still runs.
            deleteOldCSVFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sqliteToExcel = new SQLiteToExcel(getApplicationContext(), db.getDatabaseName(), csv_directory_path);
        List<String> list = new ArrayList<String>();
        // Columns in this list are left out of the report.
        list.add("_balanceeeeeeee");
        // Maps database column names to the header text written in the sheet; a column with no
        // entry keeps its own name.
        HashMap<String, String> prettyNameMapping = new HashMap<>();
        prettyNameMapping.put("_id", "Serial No:");//default dummy column for table
        prettyNameMapping.put("idd", "Serial No:");//column_name,user defined column name
        prettyNameMapping.put("_noteeeee", "Notes");//column_name,user defined column name
        prettyNameMapping.put("_notedateeeee", "Dates");//column_name,user defined column name
        prettyNameMapping.put("_typeeeee", "Date-time");//column_name,user defined column name
        prettyNameMapping.put("_amounttttt", "Money BDT");//column_name,user defined column name
        prettyNameMapping.put("_expensseeeeeeeeetype", "Earning/Expense");//column_name,user defined column name
        prettyNameMapping.put("_dateeeeeee", "Reason");//column_name,user defined column name

        //set exclude column names from report
        sqliteToExcel.setExcludeColumns(list);
        //set maping between  column names and user defined column names
        sqliteToExcel.setPrettyNameMapping(prettyNameMapping);
        // Only onCompleted and onError close the loading dialog; onError shows no message to the
        // user.
        sqliteToExcel.exportAllTables("daily_expenses.xls", new SQLiteToExcel.ExportListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(String filePath) {
                hideProgress();
                File file = new File(filePath);
                shareFile(file);
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
            }
        });
    }

    /**
     * Logs the call, then starts the activity unless the intent is null, in which case it does
     * nothing.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Deletes each entry in the CSV folder and ignores any single failure. File.delete cannot
     * remove a non-empty subfolder.
     */
    private void deleteOldCSVFiles(){
        File file = new File(csv_directory_path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    try {
                        f.delete();
                    } catch (Exception ignored) { }
                }
            }
        }
    }

    /**
     * Writes the current database as "daily_expense.db" into an emptied backup folder. If the
     * folder cannot be created, it returns without writing or showing a message.
     */
    private void createBackupForShare(DbHelper db) {
        File backupFolder = new File(getFilesDir() + File.separator + getResources().getString(R.string.app_backup_path));
        String outFileName = getFilesDir() + File.separator + getResources().getString(R.string.app_backup_path) + File.separator;
        boolean success = backupFolder.exists();
        if (!success) {
            success =backupFolder.mkdirs();
        }
        if (!success) {
            return;
        }else {
            // With null to keep, every file in the folder is deleted, including a backup the user
            // named.
            deleteOldFiles(null);
        }
        // The boolean that backup returns is not checked here, so the label below is set even if
        // the copy failed.
        db.backup(outFileName+"daily_expense.db");
        // Posted 100 ms later on a new main-thread Handler, not on the shared one.
        new Handler().postDelayed(() -> updateFileName("daily_expense.db"), 100);

    }


    /**
     * Keeps the backup folder at no more than one file, keep if it is given. getBackUPFileName and
     * restoreFileData rely on this to pick "the" backup.
     */
    private void deleteOldFiles(File keep) {
        // Builds the same folder path that the writers use, so the listed Files have paths
        // comparable with keep.
        File file = new File(getFilesDir() + File.separator + getResources().getString(R.string.app_backup_path));
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    try {
                        // File.equals compares path strings. For example, keep
                        // "<backupFolder>/May.db" from performBackup matches the listed entry with
                        // that name, so only that file survives.
                        if (!f.equals(keep)) {
                            f.delete();
                        }
                    } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * Asks for a backup name, then copies the database to outFileName plus that name plus ".db".
     * outFileName must end with a separator.
     */
    public void performBackup(final DbHelper db, final String outFileName) {
        File backupFolder = new File(getFilesDir() + File.separator + getResources().getString(R.string.app_backup_path));
        boolean success = backupFolder.exists();
        if (!success) {
             success =backupFolder.mkdirs();
        }
        if (!success) {
            Toast.makeText(BackupActivity.this, "Unable to create directory. Retry", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
            builder.setTitle(R.string.enter_name_for_backup);

            final EditText input = new EditText(BackupActivity.this);

            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            input.setBackground(getResources().getDrawable(R.drawable.edittextstyle));
            input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            builder.setView(input);
            // The Done key presses the Save button. Done returns false and every other action
            // returns true.
            input.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    return false;
                }
                return true;
            });
            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The old backup is deleted and the label set only once the copy is
                    // written, so a failed copy keeps the old backup and its name.
                    String filename = input.getText().toString();
                    // For example, typing "May" gives "<backupFolder>/May.db"; an empty entry
                    // gives a file named just ".db".
                    String out = outFileName + filename +".db";
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only a copy that backup reports as written replaces the old files
                            // and updates the label.
                            if (db.backup(out)) {
                                deleteOldFiles(new File(out));
                                updateFileName(filename+".db");
                            }
                        }
                    }, 100);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // show returns the dialog; the Done listener reads it only after this line, so the
            // field is already set.
            alertDialog = builder.show();
            // Keeps the soft keyboard open so the user can type the name at once.
            Objects.requireNonNull(alertDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    private void showInterestitialsAds(String actionType) {
        loadInterestitialAds(actionType);
    }

    public void loadInterestitialAds(final String actionType) {
        // The loading dialog covers the screen while the ad loads. Any earlier interstitial is
        // destroyed, so only one listener can call onAdsFinished.
        showProgress();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        interstitialAd.setListener(new MaxAdListener() {

            @Override
            public void onAdLoaded(@NonNull MaxAd ad) {
                if (interstitialAd.isReady()) {
                    hideProgress();
                    interstitialAd.showAd(BackupActivity.this);
                }
                // retryAttempt is reset here and not read anywhere in this class.
                retryAttempt = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // When no ad loads, the chosen action still runs after the progress dialog closes.
                hideProgress();
                onAdsFinished(actionType);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd ad) {
            }

            @Override
            public void onAdHidden(@NonNull MaxAd ad) {
                hideProgress();
                onAdsFinished(actionType);
            }

            @Override
            public void onAdClicked(@NonNull MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                hideProgress();
                onAdsFinished(actionType);
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Shows a modal dialog that cannot be dismissed. "Watch" loads an interstitial and runs the
     * action when it ends; "Cancel" runs the action at once. Build failures are only printed.
     */
    public void showAdProgress(final String actionType){
        try {
            mWatchAdsDialog = new Dialog(this);
            mWatchAdsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (mWatchAdsDialog.getWindow() != null)
                mWatchAdsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mWatchAdsDialog.setContentView(R.layout.dialog_watch_ads);
            mWatchAdsDialog.setCancelable(false);
            mWatchAdsDialog.setCanceledOnTouchOutside(false);
            TextView tv_watchAds = mWatchAdsDialog.findViewById(R.id.tvWatchAds);
            TextView tv_Cancel = mWatchAdsDialog.findViewById(R.id.tvCancel);
            tv_watchAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWatchAdsDialog.dismiss();
                    showInterestitialsAds(actionType);
                }
            });
            tv_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWatchAdsDialog.dismiss();
                    onAdsFinished(actionType);
                }
            });
            mWatchAdsDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Dismisses and drops any earlier loading dialog before building a new one, so the field
     * tracks only the latest dialog.
     */
    public void showProgress() {
        try {
            if (mLoadingDialog != null) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mLoadingDialog = null;
            }
            mLoadingDialog = new Dialog(this);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (mLoadingDialog.getWindow() != null)
                mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLoadingDialog.setContentView(R.layout.progress_dialog_calculate);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens the loading dialog, then dispatches on the key. Each branch closes it itself: the
     * backup, restore, share and picker steps close it directly, and the export closes it in its
     * listener.
     */
    private void onAdsFinished(String actionType) {
        showProgress();
        switch (actionType) {
            case CREATE_BACKUP:
                backupDataWithDialog(db);
                break;
            case EXPORT_CSV:
                exportSqliteToCSV();
                break;
            case SHARE_DATABASE:
                copyShareData(db);
                break;
            case RESTORE_BACKUP:
                restoreFileData();
                // Refreshes the label 1 second later. After a successful restore the backup file
                // has been deleted, so getBackUPFileName returns "" and the row is hidden.
                handler.postDelayed(this::updateUI, 1000);
                break;
            case RESTORE_BACKUP_FROM_DEVICE:
                restoreFromExternalPath();
                break;
        }
    }

    /**
     * Closes the loading dialog before the name prompt opens, and only prints any exception from
     * building the prompt.
     */
    private void backupDataWithDialog(DbHelper db) {
        hideProgress();
        String outFileName = getFilesDir() + File.separator + getResources().getString(R.string.app_backup_path) + File.separator;
        try {
            performBackup(db, outFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the backup row when returning, for example from the share sheet or the file
     * picker.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    /**
     * Shows the row and divider when the backup folder has a file, and hides both when
     * getBackUPFileName returns an empty string.
     */
    private void updateUI() {
        String backUPFileName = getBackUPFileName();
        tvFileName.setText(backUPFileName);
        if (!backUPFileName.isEmpty() && !backUPFileName.equalsIgnoreCase("")) {
            rl_backup_file.setVisibility(View.VISIBLE);
            dividerFileName.setVisibility(View.VISIBLE);
        } else {
            rl_backup_file.setVisibility(View.GONE);
            dividerFileName.setVisibility(View.GONE);
        }
    }

    /**
     * Only shows the row and sets the text; an empty name leaves the row as it is and never hides
     * it.
     */
    private void updateFileName(String name_new){
        if (!name_new.isEmpty() && !name_new.equalsIgnoreCase("")) {
            rl_backup_file.setVisibility(View.VISIBLE);
            dividerFileName.setVisibility(View.VISIBLE);
            tvFileName.setText(name_new);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a successful result for the picker request 101 is handled; a cancelled pick returns
        // RESULT_CANCELED and is skipped.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Uri uri = result.getData();
            if (uri != null) {
                String path = uri.getPath();
                if (path != null) {
                    File file = new File(path);
                    try {
                        String fileName = getFileName(uri);
                        // The display name only has to contain ".db". For example, "backup.db" and
                        // "a.db.zip" pass, and "backup.txt" is skipped without a message.
                        if (fileName != null && !fileName.isEmpty() && fileName.contains(".db")) {
                            writeToFile(fileName, uri);
                        }
                    } catch (IllegalArgumentException e) {
                        // A pick whose name cannot be read is ignored like any other.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies the picked content into the cache directory under its display name, then imports the
     * copy if it is not empty.
     */
    private void writeToFile(String fileName, Uri uri) {
        File cacheDir = getCacheDir();
        File myFile = new File(cacheDir, fileName);
        try {
            // The canonical path must stay inside the cache directory; for example, a display name
            // "../x.db" resolves outside it and the method returns without copying.
            if (!myFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                return;
            }
            OutputStream outputStream;
            InputStream inputStream = getContentResolver().openInputStream(uri);
            // available() only estimates the readable bytes and may be 0 for a content stream.
            int readDataSize = inputStream != null ? inputStream.available() : 0;
            int maxBufferSize = 100 * 1024 * 1024;
            // a zero-sized buffer would make read() return 0 forever
            int bufferSize = Math.max(Math.min(readDataSize, maxBufferSize), 8192);
            byte[] buffer = new byte[bufferSize];
            int bytesRead;
            outputStream = new FileOutputStream(myFile);
            if (inputStream != null) {
                // Reads until end of stream (-1), writing exactly the bytes read each time.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            if (inputStream != null) inputStream.close();
            outputStream.close();
            long fileSize = myFile.length();
            // A zero-length copy is not imported and is left in the cache.
            if (fileSize > 0) {
                importFile(fileName, uri, myFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(BackupActivity.this, "Unable to restore. Retry", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(BackupActivity.this, "Unable to restore. Retry", Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
    }

    /**
     * Reads DISPLAY_NAME from the first row. An empty cursor throws IllegalArgumentException, as
     * does getColumnIndexOrThrow when the column is missing; a null cursor gives a null name.
     */
    private String getFileName(Uri uri) throws IllegalArgumentException {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.getCount() <= 0) {
            cursor.close();
            throw new IllegalArgumentException("Can't obtain file name, cursor is empty");
        }
        if (cursor != null) cursor.moveToFirst();
        String fileName = cursor != null ? cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) : null;
        if (cursor != null) cursor.close();
        return fileName;
    }

    /**
     * Makes sure the backup folder exists, but restores from the cached copy; if the folder cannot
     * be created, nothing is restored.
     */
    public void importFile(String fileName, Uri uri, File myFile) {
        String backupFolderPath = getFilesDir() + File.separator + getResources().getString(R.string.app_backup_path);
        File folder = new File(backupFolderPath);
        boolean success = folder.exists();
        if (!success) {
             success = folder.mkdirs();
        }
        if (success) {
            File file = new File(folder.getAbsolutePath() + "/" + fileName);
            try {
                performPickUPRestore(myFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the cached copy only when importDB reports success. A false result leaves it in
     * place, and an exception shows a retry message.
     */
    private void performPickUPRestore(File file) {
        try {
            if (file != null && db.importDB(file.getPath())) {
                file.delete();
            }
        } catch (Exception e) {
            Toast.makeText(BackupActivity.this, "Unable to restore. Retry", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns the name of the last entry that listFiles gives, or "" when the folder is missing or
     * empty. With one file in the folder, that file's name is returned.
     */
    public String getBackUPFileName() {
        String file_name = "";
        final File backupFolder = new File(getFilesDir() + File.separator + getResources().getString(R.string.app_backup_path));
        if (backupFolder.exists()) {
            File[] filesInFolder = backupFolder.listFiles();
            if (filesInFolder != null && filesInFolder.length > 0) {
                for (File file : filesInFolder) {
                    file_name = file.getName();
                }
            }
        }
        return file_name;
    }

    /**
     * Restores from the last listed file in the backup folder and deletes it after a successful
     * import, so the backup is used up. A missing or empty folder does nothing.
     */
    private void restoreFileData() {
        hideProgress();
        final File backupFolder = new File(getFilesDir() + File.separator + getResources().getString(R.string.app_backup_path));
        if (backupFolder.exists()) {
            File[] filesInFolder = backupFolder.listFiles();
            if (filesInFolder != null && filesInFolder.length > 0) {
                File file = null;
                for (File file1 : filesInFolder) {
                    file = file1;
                }
                try {
                    if (file != null && db.importDB(file.getPath())) {
                        file.delete();
                    }
                } catch (Exception e) {
                    Toast.makeText(BackupActivity.this, "Unable to restore. Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
