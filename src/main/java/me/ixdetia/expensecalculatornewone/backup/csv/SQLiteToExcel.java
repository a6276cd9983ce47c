package me.ixdetia.expensecalculatornewone.backup.csv;

/*
 * Exports the app's database to an .xls workbook, written with Apache POI HSSF.
 */

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.WorkbookUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Exports every user table of a database to one .xls workbook, one sheet per table. The work runs
 * on a background thread and the listener is called on the main thread.
 */
public class SQLiteToExcel {

    private final String dbPath;
    private final String exportDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<String> excludeColumns = new ArrayList<>();
    private HashMap<String, String> prettyNameMapping = new HashMap<>();

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }

    public SQLiteToExcel(Context context, String dbName, String exportDir) {
        this.dbPath = context.getDatabasePath(dbName).getAbsolutePath();
        this.exportDir = exportDir;
    }

    /**
     * Columns with these names are left out of every sheet.
     */
    public void setExcludeColumns(List<String> excludeColumns) {
        this.excludeColumns = excludeColumns;
    }

    /**
     * Header text per column name; a column without an entry keeps its own name as header.
     */
    public void setPrettyNameMapping(HashMap<String, String> prettyNameMapping) {
        this.prettyNameMapping = prettyNameMapping;
    }

    /**
     * Writes exportDir + fileName, then reports onStart followed by onCompleted with the file's
     * absolute path, or onError.
     */
    public void exportAllTables(final String fileName, final ExportListener listener) {
        mainHandler.post(listener::onStart);
        new Thread(() -> {
            try {
                final File file = writeWorkbook(fileName);
                mainHandler.post(() -> listener.onCompleted(file.getAbsolutePath()));
            } catch (final Exception e) {
                mainHandler.post(() -> listener.onError(e));
            }
        }).start();
    }

    private File writeWorkbook(String fileName) throws Exception {
        File dir = new File(exportDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new java.io.IOException("Cannot create " + dir);
        }
        File file = new File(dir, fileName);
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        try (HSSFWorkbook workbook = new HSSFWorkbook()) {
            for (String table : getTables(database)) {
                writeSheet(database, workbook, table);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                workbook.write(out);
            }
        } finally {
            database.close();
        }
        return file;
    }

    private List<String> getTables(SQLiteDatabase database) {
        List<String> tables = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence') ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        return tables;
    }

    private void writeSheet(SQLiteDatabase database, HSSFWorkbook workbook, String table) {
        HSSFSheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(table));
        // The name comes from sqlite_master; it is quoted as an identifier, not passed as a value.
        String quoted = "\"" + table.replace("\"", "\"\"") + "\"";
        try (Cursor cursor = database.rawQuery("SELECT * FROM " + quoted, null)) {
            List<Integer> columns = new ArrayList<>();
            HSSFRow header = sheet.createRow(0);
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                if (excludeColumns.contains(names[i])) {
                    continue;
                }
                String pretty = prettyNameMapping.get(names[i]);
                header.createCell(columns.size()).setCellValue(pretty != null ? pretty : names[i]);
                columns.add(i);
            }
            int rowIndex = 1;
            while (cursor.moveToNext()) {
                HSSFRow row = sheet.createRow(rowIndex++);
                for (int c = 0; c < columns.size(); c++) {
                    String value = cursor.getString(columns.get(c));
                    if (value != null) {
                        row.createCell(c).setCellValue(value);
                    }
                }
            }
        }
    }
}
