/*
 * Stores income and expense entries and text notes in a local SQLite database, in two tables, and
 * copies the raw database file out for backup or over the live file for import. Most data methods
 * take a handle from the helper, run one insert, update, delete or query, and close the handle
 * before returning, so no connection is held between calls. Entry dates are kept as text in the
 * type column, and the day, month and recent-period filters all match or parse that text. Totals
 * and the net balance are summed in Java by parsing the text amounts as floats.
 */
package me.ixdetia.expensecalculatornewone.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import me.ixdetia.expensecalculatornewone.model.DataModel;
import me.ixdetia.expensecalculatornewone.model.NoteModel;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * File name the helper opens, and the name backup and importDB resolve through
     * getDatabasePath. A different name would make the helper create a new, empty database file.
     */
    private static final String DATABASE_NAME = "xvmxbcsadvmxaswesdsdjsadfsdjfgjsdfgjasdfcv.dbbb";
    private static final String DATABASE_TABLE = "cxvncxvjsdddsfjksdfjksdfjsdfsdf";
    private static final String DATABASE_TABLE_FOR_NOTE = "databasetablefornotesssssss";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops both
     * tables with all their rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_NOTE_ID = "idd";
    /**
     * Holds the entry's date-time text; the LIKE filters depend on it starting with the day and
     * containing "MMM, yyyy".
     */
    private static final String COLUMN_TYPE = "_typeeeee";
    private static final String COLUMN_AMOUNT = "_amounttttt";
    private static final String COLUMN_CURRENT_BALANCE = "_balanceeeeeeee";
    /**
     * Holds "Earning" or "Expense". The list and total queries match these exact strings, while
     * getNewCurrentBalance treats any value other than "Expense" (ignoring case) as income.
     */
    private static final String COLUMN_EXPENSE_TYPE = "_expensseeeeeeeeetype";
    private static final String COLUMN_DATE = "_dateeeeeee";
    private static final String COLUMN_NOTE = "_noteeeee";
    private static final String COLUMN_NOTE_DATE = "_notedateeeee";
    /**
     * The type column's "d MMM, yyyy 'at' h:mm a" date text as YYYY-MM-DD, so that it compares
     * with date(): the year follows ", ", the month is found by its three letters, the day leads.
     */
    private static final String COLUMN_TYPE_AS_DATE = "printf('%s-%02d-%02d', substr(" + COLUMN_TYPE + ", instr("
            + COLUMN_TYPE + ", ', ') + 2, 4), (instr('JanFebMarAprMayJunJulAugSepOctNovDec', substr(" + COLUMN_TYPE
            + ", instr(" + COLUMN_TYPE + ", ' ') + 1, 3)) + 2) / 3, CAST(" + COLUMN_TYPE + " AS INTEGER))";
    /**
     * Every value column is TEXT, so amounts come back as strings and are parsed with
     * Float.parseFloat wherever they are summed. AUTOINCREMENT keeps deleted ids from being handed
     * out again.
     */
    private static final String DATABASE_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE
            + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_TYPE + " TEXT "
            + "," + COLUMN_AMOUNT + " TEXT " + "," + COLUMN_CURRENT_BALANCE + " TEXT " + "," + COLUMN_EXPENSE_TYPE + " TEXT "
            + ", " + COLUMN_DATE + " TEXT " + ")";
    /**
     * The notes table is keyed by COLUMN_NOTE_ID rather than "_id", so note deletes and reads use
     * that column.
     */
    private static final String DATABASE_CREATE_TABLE_FOR_NOTE = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_FOR_NOTE
            + "(" + COLUMN_NOTE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NOTE + " TEXT "
            + "," + COLUMN_NOTE_DATE + " TEXT " + ")";
    /**
     * Context
     */
    private Context mContext;

    /**
     * Set again by each data method and closed before that method returns, so the handle it holds
     * is only usable inside the call that set it.
     */
    private SQLiteDatabase ourDatabase;

    /**
     * Opens nothing yet; SQLiteOpenHelper creates or opens the file on the first
     * getWritableDatabase or getReadableDatabase call. The context is kept for getDatabasePath and
     * for the Toasts in backup and importDB.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * The balance column is not written, so new rows leave it NULL. Returns the new row id from
     * insert, which is -1 if the insert fails.
     */
    public long InsertData(DataModel dataModel) {
        ourDatabase = getWritableDatabase();
        long newRowId = 0;
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TYPE, dataModel.getType());
        cv.put(COLUMN_AMOUNT, dataModel.getAmount());
        cv.put(COLUMN_DATE, dataModel.getDate());
        cv.put(COLUMN_EXPENSE_TYPE, dataModel.getExpenseType());
        newRowId = ourDatabase.insert(DATABASE_TABLE, null, cv);
        ourDatabase.close();
        return newRowId;
    }

    /**
     * Stores the note text and its date text; the id comes from AUTOINCREMENT and is returned, or
     * -1 if the insert fails.
     */
    public long InsertDataForNote(NoteModel noteModel) {
        ourDatabase = getWritableDatabase();
        long newRowId = 0;
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NOTE, noteModel.getNotes());
        cv.put(COLUMN_NOTE_DATE, noteModel.getNotesDates());
        newRowId = ourDatabase.insert(DATABASE_TABLE_FOR_NOTE, null, cv);
        ourDatabase.close();
        return newRowId;
    }

    /**
     * Overwrites the four value columns of the row whose id matches, binding id through the
     * placeholder. Returns how many rows changed, so 0 means no row had that id.
     */
    public int UpdateData(DataModel dataModel, String id) {
        ourDatabase = getWritableDatabase();
        int changedRows = 0;
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TYPE, dataModel.getType());
        cv.put(COLUMN_AMOUNT, dataModel.getAmount());
        cv.put(COLUMN_DATE, dataModel.getDate());
        cv.put(COLUMN_EXPENSE_TYPE, dataModel.getExpenseType());
        changedRows = ourDatabase.update(DATABASE_TABLE, cv, COLUMN_ID + "=?", new String[]{id});
        ourDatabase.close();
        return changedRows;
    }

    /**
     * Copies the database file to the given path.
     *
     * @param backupFilePath File path where want to store the backup
     * @return true once the whole copy is written, false if it failed
     */
    public boolean backup(String backupFilePath) {

        // Backup the files into the mentioned location
        String currentDBPath = mContext.getDatabasePath(DATABASE_NAME).toString();

        // The live database file is copied byte for byte while the helper may still have it open.
        File currentFile = new File(currentDBPath);
        try (FileInputStream input = new FileInputStream(currentFile);
             OutputStream output = new FileOutputStream(backupFilePath)) {
            // Copies in 1024-byte chunks. For a 5000-byte file, four full reads and one read of
            // 904 bytes are written, then read returns -1 and the loop ends.
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            // try-with-resources closes both streams after this point, and also when an exception
            // is thrown partway.
            output.flush();

        } catch (Exception e) {
            // On any failure the user sees a Toast, and a partly written file is removed.
            Toast.makeText(mContext, "Unable to backup database. Retry", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            // The return value of delete is not checked; false is returned either way.
            new File(backupFilePath).delete();
            return false;
        }
        return true;
    }

    /**
     * Returns the count of deleted rows, 0 when the id is absent, or null when delete threw. The
     * boxed Integer is what lets a caller tell a failure apart from 0.
     */
    public Integer deleteOne(int fid) {
        // db and ourDatabase refer to the same handle, so the close in finally closes the one used
        // for the delete.
        SQLiteDatabase db = ourDatabase = this.getReadableDatabase();
        Integer deletedRows = null;
        try {
            deletedRows = db.delete(DATABASE_TABLE, COLUMN_ID + " = ?", new String[]{String.valueOf(fid)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }
        return deletedRows;
    }

    /**
     * Replaces the app database with the file at the given path.
     *
     * @param backupFilePath database file path, which you want to import
     * @return false if unable to import and true if database is imported successfully
     */
    public Boolean importDB(String backupFilePath) {
        String currentDBPath = mContext.getDatabasePath(DATABASE_NAME).toString();
        File backupFile = new File(backupFilePath);
        // Opening a FileOutputStream on the current database path truncates that file before any
        // byte of the backup is read.
        try (FileInputStream input = new FileInputStream(backupFile);
             OutputStream output = new FileOutputStream(currentDBPath)) {
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();
        } catch (Exception e) {
            Toast.makeText(mContext, "Unable to import database. Retry", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Runs once, when the database file is first created. The IF NOT EXISTS clauses make the later
     * call from onUpgrade succeed after the drops.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_TABLE);
        db.execSQL(DATABASE_CREATE_TABLE_FOR_NOTE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All entry and note rows are lost here; nothing is migrated to the new schema.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FOR_NOTE);
        onCreate(db);
    }

    /**
     * Empties the entries table only; notes remain. Exceptions are printed and not passed to the
     * caller.
     */
    public void deleteAll() {
        SQLiteDatabase db = ourDatabase = this.getReadableDatabase();
        try {
            db.delete(DATABASE_TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }
    }

    /**
     * The id goes into the where clause as a double-quoted value. SQLite reads it as the string
     * '5' because no column has that name, and the integer key column's affinity makes '5' equal
     * 5. Returns rows deleted, or null if delete threw.
     */
    public Integer deleteOneFromNote(int fid) {
        SQLiteDatabase db = this.getWritableDatabase();
        Integer deletedRows = null;
        try {
            deletedRows = db.delete(DATABASE_TABLE_FOR_NOTE, COLUMN_NOTE_ID + "=\"" + String.valueOf(fid).trim() + "\"", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return deletedRows;
    }

    /**
     * Uses the three-argument DataModel constructor (type, amount, date), so the returned models
     * carry no row id.
     */
    public ArrayList<DataModel> getAllEarningList() {
        ourDatabase = getReadableDatabase();
        ArrayList<DataModel> dataModelArrayList = new ArrayList<>();
        try {
            // SQLite's default "=" is case-sensitive, so a row holding "earning" is not returned,
            // although getNewCurrentBalance would count it as income.
            String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_EXPENSE_TYPE + "=\"" +
                    "Earning" + "\"";
            Cursor cursor = ourDatabase.rawQuery(selectQuery, null);
            // On an empty result moveToFirst returns false and isAfterLast is true, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String _date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
                String _amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                String _type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
                dataModelArrayList.add(new DataModel(_type, _amount, _date));
                cursor.moveToNext();

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }
        return dataModelArrayList;
    }

    /**
     * Same walk as the earning list, filtered on "Expense"; the models again carry no row id.
     */
    public ArrayList<DataModel> getAllExpenseList() {
        ourDatabase = getReadableDatabase();
        ArrayList<DataModel> dataModelArrayList = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_EXPENSE_TYPE + "=\"" +
                    "Expense" + "\"";
            Cursor cursor = ourDatabase.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String _date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
                String _amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                String _type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
                dataModelArrayList.add(new DataModel(_type, _amount, _date));
                cursor.moveToNext();

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }
        return dataModelArrayList;
    }

    /**
     * Returns every note in the order SQLite yields it.
     */
    public ArrayList<NoteModel> getAllNotesList() {
        // Reads every note; the loop is driven by getCount, so each row is visited once after
        // moveToFirst.
        ourDatabase = getReadableDatabase();
        ArrayList<NoteModel> noteModelArrayList = new ArrayList<>();
        try {
            Cursor cursor = ourDatabase.query(DATABASE_TABLE_FOR_NOTE, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NOTE_ID));
                    String _date = cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_DATE));
                    String _note = cursor.getString(cursor.getColumnIndex(COLUMN_NOTE));
                    noteModelArrayList.add(new NoteModel(id, _note, _date));
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }
        return noteModelArrayList;
    }

    /**
     * The map keys do not follow the column names: "balance" holds the amount, "method" the date
     * column, "type" the expense type, and "dateTime" the type column. If no row has the id, the
     * map comes back empty.
     */
    public HashMap<String, String> getCurrentBalanceForEdit(int id) {
        ourDatabase = getReadableDatabase();
        HashMap<String, String> hashMap = new HashMap<>();
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_ID + "=" + id;
        String amount = "";
        try {
            Cursor cursor = ourDatabase.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                String dateTime = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
                String expenseType = cursor.getString(cursor.getColumnIndex(COLUMN_EXPENSE_TYPE));
                String type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
                hashMap.put("balance", amount);
                hashMap.put("method", dateTime);
                hashMap.put("type", expenseType);
                hashMap.put("dateTime", type);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }

        return hashMap;
    }

    /**
     * Sums amounts as floats, e.g. "12.5" and "7.25" give "19.75", and no rows give "0.0". A value
     * that Float.parseFloat rejects throws inside the try, and the sum reached before that row is
     * returned.
     */
    public String getExpenseAll() {
        ourDatabase = getReadableDatabase();
        float amt = 0f;
        try {
            String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_EXPENSE_TYPE + "=\"" +
                    "Expense" + "\"";
            Cursor cursor = ourDatabase.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String _amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                amt = amt + Float.parseFloat(_amount);
                cursor.moveToNext();

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }
        return String.valueOf(amt);
    }

    /**
     * Same summing as getExpenseAll, over rows whose expense type is exactly "Earning".
     */
    public String getIncomeAll() {
        ourDatabase = getReadableDatabase();
        float amt = 0f;
        try {
            String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_EXPENSE_TYPE + "=\"" +
                    "Earning" + "\"";

            Cursor cursor = ourDatabase.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String _amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                amt = amt + Float.parseFloat(_amount);
                cursor.moveToNext();

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }
        return String.valueOf(amt);
    }

    /**
     * Returns every entry, built with the five-argument constructor in the order id, date, amount,
     * type, expense type. The rows are not ordered, so they come back in the order SQLite yields
     * them.
     */
    public ArrayList<DataModel> getItemList() {
        ourDatabase = getReadableDatabase();
        ArrayList<DataModel> dataModelArrayList = new ArrayList<>();
        try {
            Cursor cursor = ourDatabase.query(DATABASE_TABLE, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    String _date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
                    String _amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                    String _type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
                    String _expenseType = cursor.getString(cursor.getColumnIndex(COLUMN_EXPENSE_TYPE));
                    dataModelArrayList.add(new DataModel(id, _date, _amount, _type, _expenseType));
                    cursor.moveToNext();

                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }

        return dataModelArrayList;
    }

    /**
     * LIKE matches the day text at the start of the type column, where the stored date text
     * begins with its day, so "5 Mar, 2024" does not also find "15 Mar, 2024". Any % or _ inside
     * day also acts as a wildcard. Note the five-argument constructor order here: amount, date,
     * type, expense type, id.
     */
    public ArrayList<DataModel> getItemListForCurrentDay(String day) {
        ourDatabase = getReadableDatabase();
        ArrayList<DataModel> dataModelArrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " where " + COLUMN_TYPE + " like ?";
        try {
            // With day "5 Mar, 2024" the bound pattern is "5 Mar, 2024%". SQLite's LIKE ignores
            // case for ASCII letters, so "5 mar, 2024" would match as well.
            Cursor cursor = ourDatabase.rawQuery(selectQuery, new String[]{day + "%"});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String _date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
                String _amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                String _type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
                String _expenseType = cursor.getString(cursor.getColumnIndex(COLUMN_EXPENSE_TYPE));
                dataModelArrayList.add(new DataModel(_amount, _date, _type, _expenseType, id));
                cursor.moveToNext();

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }
        return dataModelArrayList;
    }

    /**
     * Finds entries whose type column contains "<month>, <year>". month has to be in the form the
     * column stores, e.g. "Mar" for the MMM format; "March" would match nothing.
     */
    public ArrayList<DataModel> getItemListForFilterMonth(String month, String year) {
        ourDatabase = getReadableDatabase();
        ArrayList<DataModel> dataModelArrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " where " + COLUMN_TYPE + " like ?";
        try {
            // For month " Mar" and year "2024 " the trimmed pattern is "%Mar, 2024%", which
            // matches "5 Mar, 2024 at 3:10 PM" at any position.
            Cursor cursor = ourDatabase.rawQuery(selectQuery, new String[]{"%" + month.trim() + ", " + year.trim() + "%"});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String _date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
                String _amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                String _type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
                String _expenseType = cursor.getString(cursor.getColumnIndex(COLUMN_EXPENSE_TYPE));
                dataModelArrayList.add(new DataModel(_amount, _date, _type, _expenseType, id));
                cursor.moveToNext();

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }
        return dataModelArrayList;
    }

    /**
     * date('now', 'localtime', '-30 day') yields a YYYY-MM-DD string for local time thirty days
     * back. A row is kept when its date text, read as YYYY-MM-DD, sorts at or after that string.
     */
    public ArrayList<DataModel> getLastMonthlyList() {
        ourDatabase = getReadableDatabase();
        ArrayList<DataModel> dataModelList = new ArrayList<>();
        // For "5 Mar, 2024 at 3:10 PM" the expression reads the year from position instr(', ')+2 =
        // 8 as "2024". "Mar" sits at index 7 of the month list, and (7+2)/3 = 3. CAST of the
        // leading "5" gives 5, so the result is "2024-03-05". A string comparison then works
        // because both sides are zero-padded YYYY-MM-DD. Future dates also pass.
        String select = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_TYPE_AS_DATE + " >= date('now', 'localtime', '-30 day')";
        try {
            Cursor cursor = ourDatabase.rawQuery(select, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String _date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
                String _amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                String _type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
                String _expenseType = cursor.getString(cursor.getColumnIndex(COLUMN_EXPENSE_TYPE));
                dataModelList.add(new DataModel(_amount, _date, _type, _expenseType, id));
                cursor.moveToNext();

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }
        return dataModelList;
    }

    /**
     * Same date comparison as the monthly list, against seven days back. It uses the four-argument
     * DataModel constructor, so the type column is not read.
     */
    public ArrayList<DataModel> getLastWeekList() {
        ourDatabase = getReadableDatabase();
        ArrayList<DataModel> dataModelList = new ArrayList<>();
        // The cutoff is seven days back in local time; rows are not sorted.
        String select = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_TYPE_AS_DATE + " >= date('now', 'localtime', '-7 day')";

        try {
            Cursor cursor = ourDatabase.rawQuery(select, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String _date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
                String _amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                String _expensetype = cursor.getString(cursor.getColumnIndex(COLUMN_EXPENSE_TYPE));
                // The four-argument constructor takes id, date, amount, expense type, in that
                // order.
                dataModelList.add(new DataModel(id, _date, _amount, _expensetype));
                cursor.moveToNext();

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }
        return dataModelList;
    }

    /**
     * Returns earnings minus expenses over every row, e.g. Earning "100" and Expense "30.5" give
     * "69.5". The "Expense" check ignores case, unlike the SQL filters. A null expense type or an
     * unparsable amount throws inside the try, and the total reached before that row is returned.
     */
    public String getNewCurrentBalance() {
        ourDatabase = getReadableDatabase();
        Cursor cursor;
        float incCash = 0f;
        try {
            cursor = ourDatabase.query(DATABASE_TABLE, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    String amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                    String expenseType = cursor.getString(cursor.getColumnIndex(COLUMN_EXPENSE_TYPE));
                    // Amounts are parsed as float, so each total carries float precision, e.g.
                    // summing many cent values can drift in the last digits.
                    float cash = Float.parseFloat(amount);
                    if (expenseType.equalsIgnoreCase("Expense")) {
                        incCash = incCash - cash;
                    } else {
                        incCash = incCash + cash;
                    }
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ourDatabase.close();
        }
        return String.valueOf(incCash);
    }
}
