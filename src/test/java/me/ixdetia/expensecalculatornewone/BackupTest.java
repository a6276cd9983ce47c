/*
 * Each case reaches BackupActivity as the app does, from the drawer of a MainActivity whose
 * database holds one entry, then clicks an action, answers the ad prompt and checks files under
 * getFilesDir() and rows through DbHelper. Named backups and database shares go to the
 * ExpenseBackup folder, the workbook to csvBackup, and shared files travel as FileProvider URIs
 * under AUTHORITY. Helpers find dialogs through ShadowDialog.getLatestDialog, so each step acts on
 * the most recently shown dialog, and they idle the main looper long enough for delayed steps to
 * run.
 */
package me.ixdetia.expensecalculatornewone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.ixdetia.expensecalculatornewone.activity.MainActivity;
import me.ixdetia.expensecalculatornewone.backup.BackupActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;
import me.ixdetia.expensecalculatornewone.model.DataModel;
import me.ixdetia.expensecalculatornewone.model.NoteModel;
import me.ixdetia.expensecalculatornewone.utils.backup.LocalBackup;

/**
 * The backup screen, reached from the drawer: each action goes through the "watch ads" prompt, whose ad never
 * loads here, and then runs.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * getUriForFile resolves files only against the provider registered under this authority, so
     * the expected URIs need the same string the app uses.
     */
    private static final String AUTHORITY = "com.example.expensecalculatornewone.fileprovider";

    /**
     * Set by openBackupWith and used afterwards by each case to insert, count and clear entries.
     */
    private DbHelper db;

    /** FileProvider keeps its roots in a static map; each test here has its own files folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflection reaches the private static field; once it is cleared, the next getUriForFile
        // rebuilds its roots from this case's files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void createsNamedBackup() {
        BackupActivity backup = openBackupWith("Lunch");
        backup.findViewById(R.id.rl_backup).performClick();
        answerAdPrompt(true);

        nameBackup("june");

        // The typed name becomes the file name with .db added, and the default database name is
        // not written beside it.
        File written = new File(backup.getFilesDir(), "ExpenseBackup/june.db");
        assertTrue(written.exists());
        assertFalse(new File(backup.getFilesDir(), "ExpenseBackup/daily_expense.db").exists());
        assertEquals("june.db", ((TextView) backup.findViewById(R.id.tvFileName)).getText().toString());
        assertEquals(View.VISIBLE, backup.findViewById(R.id.rl_backup_file).getVisibility());
        // The copy holds the single Lunch entry.
        assertEquals(1, rowsOf(written));

        // A name the copy cannot be written under keeps the june backup and its label.
        backup.findViewById(R.id.rl_backup).performClick();
        answerAdPrompt(false);
        // The slash would place the file under a 1 subfolder; the listing below shows neither a
        // file nor that folder was created.
        nameBackup("1/5");
        assertEquals(List.of("june.db"), List.of(new File(backup.getFilesDir(), "ExpenseBackup").list()));
        assertEquals("june.db", ((TextView) backup.findViewById(R.id.tvFileName)).getText().toString());
    }

    @Test
    public void restoresLocalBackup() {
        BackupActivity backup = openBackupWith("Lunch");
        backup.findViewById(R.id.rl_backup).performClick();
        answerAdPrompt(false);
        nameBackup("april");

        // The live database now holds Lunch and Cinema, while april.db still holds only Lunch.
        BackupActivity again = reopenAfterAddingCinema(backup);
        assertEquals("april.db", ((TextView) again.findViewById(R.id.tvFileName)).getText().toString());

        again.findViewById(R.id.imgRestore).performClick();
        answerAdPrompt(false);

        // The april copy replaced the live database, so Cinema is gone; getDate() returns the
        // reason text that DataModel takes first.
        List<DataModel> items = db.getItemList();
        assertEquals(1, items.size());
        assertEquals("Lunch", items.get(0).getDate());
        // The restored file is deleted, and the row hides a second later.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, again.findViewById(R.id.rl_backup_file).getVisibility());
    }

    @Test
    public void sharesDatabase() throws Exception {
        BackupActivity backup = openBackupWith("Rent");

        // Sharing copies the live database, so the two-row state is what is sent.
        BackupActivity again = reopenAfterAddingCinema(backup);
        again.findViewById(R.id.rl_copy_share).performClick();
        answerAdPrompt(false);

        Intent send = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shared = new File(again.getFilesDir(), "ExpenseBackup/daily_expense.db");
        // The file is handed over as a content URI built by FileProvider, not as a file path.
        assertEquals(FileProvider.getUriForFile(again, AUTHORITY, shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Both Rent and Cinema are in the shared copy.
        assertEquals(2, rowsOf(shared));
    }

    @Test
    public void exportsWorkbookAndSharesIt() throws Exception {
        BackupActivity backup = openBackupWith("Lunch");
        // The note fills a second table, so the workbook gets a second sheet.
        db.InsertDataForNote(new NoteModel("Pay rent", "2024-05-02"));
        backup.findViewById(R.id.rl_export_csv).performClick();
        answerAdPrompt(true);

        // The workbook is written on a background thread that posts back to the main thread, so
        // the share intent appears only after polling.
        Intent send = waitForStartedActivity(backup);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shared = new File(backup.getFilesDir(), "csvBackup/daily_expenses.xls");
        assertEquals(FileProvider.getUriForFile(backup, AUTHORITY, shared), send.getParcelableExtra(Intent.EXTRA_STREAM));

        try (FileInputStream in = new FileInputStream(shared); HSSFWorkbook book = new HSSFWorkbook(in)) {
            // Sheet names are the stored table names, while the header row uses display names for
            // the columns.
            Sheet entries = book.getSheet("cxvncxvjsdddsfjksdfjksdfjsdfsdf");
            assertEquals(List.of("Serial No:", "Date-time", "Money BDT", "Earning/Expense", "Reason"), cells(entries.getRow(0)));
            // Every value is written as text, serial number and amount included, which is why
            // cells can read each one as a string.
            assertEquals(List.of("1", "2024-05-01 12:00", "250", "Expense", "Lunch"), cells(entries.getRow(1)));
            // Row 1 is the last row, so the sheet holds the header and exactly one entry.
            assertEquals(1, entries.getLastRowNum());
            Sheet notes = book.getSheet("databasetablefornotesssssss");
            assertEquals(List.of("Serial No:", "Notes", "Dates"), cells(notes.getRow(0)));
            assertEquals(List.of("1", "Pay rent", "2024-05-02"), cells(notes.getRow(1)));
        }
    }

    @Test
    public void restoresPickedDatabaseFile() throws Exception {
        BackupActivity backup = openBackupWith("Picked lunch");
        // The file a person picks: a copy of a database holding one entry, offered as content.
        File picked = new File(backup.getFilesDir(), "csvBackup/picked.db");
        // Copying the database file before deleteAll keeps the one entry in picked.db while the
        // live table is emptied.
        Files.copy(backup.getDatabasePath(db.getDatabaseName()).toPath(), picked.toPath());
        db.deleteAll();

        backup.findViewById(R.id.rl_restore).performClick();
        answerAdPrompt(false);
        Intent chooser = shadowOf(backup).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());

        // The picked file's provider answers its name; its bytes are handed over as a stream (Robolectric's
        // ParcelFileDescriptor needs java.io opened to it on Java 17).
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.grantUriPermissions = true;
        // Creating the provider under the same authority makes the content resolver answer queries
        // on its URIs, which is how the picked file's name is read.
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        // Picks whose provider answers no name, or no cursor at all, are ignored.
        Uri unnamed = Uri.parse("content://picker/unnamed.db");
        // A cursor with no rows gives no name to read; close is overridden to do nothing.
        shadowOf(backup.getContentResolver()).setCursor(unnamed, new BaseCursor() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public void close() {
            }
        });
        shadowOf(backup).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(unnamed));
        shadowOf(backup).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/gone.db")));
        // Both picks arrived with RESULT_OK and were still dropped, so the database stays empty.
        assertTrue(db.getItemList().isEmpty());
        Uri uri = FileProvider.getUriForFile(backup, AUTHORITY, picked);
        shadowOf(backup.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
        shadowOf(backup).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));

        // The single entry from the picked copy is back.
        List<DataModel> items = db.getItemList();
        assertEquals(1, items.size());
        assertEquals("Picked lunch", items.get(0).getDate());
    }

    /** LocalBackup, which nothing in the app opens, driven with the backup screen it takes. */
    @Test
    public void localBackupSavesNamedCopyAndRestoresIt() {
        BackupActivity backup = openBackupWith("Lunch");
        // LocalBackup takes the activity as host for its dialogs; the folder path ends with a
        // separator so file names can be appended.
        LocalBackup local = new LocalBackup(backup);
        String folder = backup.getFilesDir() + File.separator + "ExpenseBackup" + File.separator;
        // Each performBackup opens the name dialog, which nameBackup then fills and confirms.
        local.performBackup(db, folder);
        nameBackup("june");
        assertEquals(List.of("june.db"), List.of(new File(backup.getFilesDir(), "ExpenseBackup").list()));
        local.performBackup(db, folder);
        nameBackup("1/5");
        assertEquals(List.of("june.db"), List.of(new File(backup.getFilesDir(), "ExpenseBackup").list()));

        db.deleteAll();
        local.performRestore(db);
        // performRestore lists the backups in the folder as a choice dialog.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = choice.getListView();
        // The choice shows the file name without .db, after an arrow.
        assertEquals("-> june", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        TestApp.idle();

        assertEquals("Lunch", db.getItemList().get(0).getDate());
        // Restoring deletes the backup it used, leaving the folder empty.
        assertEquals(0, new File(backup.getFilesDir(), "ExpenseBackup").list().length);
    }

    /** Home with one entry in the database, then the drawer's backup item, as a person reaches the screen. */
    private BackupActivity openBackupWith(String reason) {
        MainActivity main = TestApp.startMain();
        db = new DbHelper(main);
        // DataModel takes the reason, the amount, the date text and the kind in that order; the
        // export shows this row as 2024-05-01 12:00, 250, Expense, Lunch.
        db.InsertData(new DataModel(reason, "250", "2024-05-01 12:00", "Expense"));
        TestApp.openDrawerItem(main, R.id.nav_backup);
        // The drawer item starts BackupActivity with an intent, so the screen is built from that
        // intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BackupActivity.class.getName(), intent.getComponent().getClassName());
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, intent).setup().get();
        // 200 ms of looper time lets posted and short delayed callbacks run before any click.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return backup;
    }

    /** Leaves the screen with its back button, adds Cinema 450 and opens the screen again from the drawer. */
    private BackupActivity reopenAfterAddingCinema(BackupActivity backup) {
        // The back button starts MainActivity, so the next home screen is built from the intent it
        // sent.
        backup.findViewById(R.id.back).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(backup).getNextStartedActivity()).setup().get();
        TestApp.idle();
        db.InsertData(new DataModel("Cinema", "450", "2024-05-02 18:00", "Expense"));
        TestApp.openDrawerItem(main, R.id.nav_backup);
        BackupActivity again = Robolectric.buildActivity(BackupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return again;
    }

    /** Watches the ad (which fails to load) or declines it; the action runs either way. */
    private static void answerAdPrompt(boolean watch) {
        // Each action shows the ad prompt before running, so the latest dialog is that prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(watch ? R.id.tvWatchAds : R.id.tvCancel).performClick();
        TestApp.idle();
    }

    /** Types a name into the backup name dialog and saves; the copy is written 100 ms later. */
    private static void nameBackup(String name) {
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(nameDialog.getWindow().getDecorView()).setText(name);
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 200 ms of looper time covers the 100 ms delay before the copy is written.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    private static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        // Up to 200 rounds of 20 ms: the sleep gives the export thread time, and idling runs
        // whatever it posted to the main thread; about four seconds before giving up.
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            TestApp.idle();
        }
        throw new AssertionError("nothing started");
    }

    private static int rowsOf(File database) {
        // Opening read-only keeps the count from changing the file it checks.
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = copy.rawQuery("SELECT * FROM cxvncxvjsdddsfjksdfjksdfjsdfsdf", null)) {
            return cursor.getCount();
        } finally {
            // The cursor is closed at the end of the try block, before finally closes the
            // database.
            copy.close();
        }
    }

    /**
     * Searches depth-first and returns the first EditText found, or null.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> cells(Row row) {
        List<String> values = new ArrayList<>();
        // forEach visits only cells that exist; the export creates no cell for a null value, so
        // such a column would drop out of this list instead of showing as empty.
        row.forEach(cell -> values.add(cell.getStringCellValue()));
        return values;
    }
}
