/*
 * Keeps local database backups in one folder under the app's files directory, whose name comes
 * from the app_backup_path string resource. performBackup makes sure that folder exists, asks for
 * a name, has DbHelper write outFileName plus that name plus ".db", and on success deletes every
 * other entry in the folder. performRestore lists the folder in a dialog, imports the chosen file
 * and deletes it once the import succeeds. The static alertDialog is set when the backup dialog is
 * shown and read by that dialog's keyboard listener.
 */
package me.ixdetia.expensecalculatornewone.utils.backup;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.backup.BackupActivity;
import me.ixdetia.expensecalculatornewone.data.DbHelper;

public class LocalBackup {

    private BackupActivity activity;
    /**
     * Static, so it is shared by all instances; the last performBackup call that showed a dialog
     * decides which one the Done key clicks.
     */
    private static AlertDialog alertDialog;

    public LocalBackup(BackupActivity activity) {
        this.activity = activity;
    }

    /**
     * Deletes only the entries directly inside the backup folder, all but keep, and ignores any
     * that fail.
     */
    private void deleteOldFiles(File keep) {
        // The same folder path is built in all three methods, so they must stay in step.
        File backupFolder = new File(activity.getFilesDir() + File.separator + activity.getResources().getString(R.string.app_backup_path));
        if (backupFolder.exists()) {
            File[] files = backupFolder.listFiles();
            if (files != null) {
                if (files.length > 0) {
                    for (File f : files) {
                        try {
                            // File.equals compares path strings, not files on disk, so keep is
                            // spared only when its path is spelled the same as the listed entry.
                            if (!f.equals(keep)) {
                                // The result is not checked, so a file that cannot be removed,
                                // such as a non-empty subfolder, simply stays.
                                f.delete();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }


    /**
     * Keeps the entries of first and then second, so arrays of 2 and 3 files give 5 in that order;
     * a null array throws when its length is read.
     */
    public File[] concatFiles(File[] first, File[] second) {
        List<File> both = new ArrayList<>(first.length + second.length);
        Collections.addAll(both, first);
        Collections.addAll(both, second);
        return both.toArray(new File[both.size()]);
    }


    public void performBackup(final DbHelper db, final String outFileName) {

        File backupFolder = new File(activity.getFilesDir() + File.separator + activity.getResources().getString(R.string.app_backup_path));
        if (!backupFolder.exists()) {
            // mkdirs also creates missing parent folders; if it fails, the method stops before any
            // dialog is shown.
            if (!backupFolder.mkdirs()) {
                Toast.makeText(activity, "Unable to create directory. Retry", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("Enter a name for backup");

        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setGravity(Gravity.CENTER);
        input.setBackground(activity.getResources().getDrawable(R.drawable.edittextstyle));
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Pressing "done" on the keyboard triggers the Save button
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false for Done lets the default handling go on after the click, while
            // returning true consumes every other action.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                return false;
            }
            return true;
        });

        alert.setView(input);

        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                // For example, outFileName "dir/" and the name "may" give "dir/may.db"; an empty
                // name gives outFileName followed by ".db".
                String backupPath = outFileName + value + ".db";
                // Every other file in the backup folder is deleted once the new one is written, so
                // at most one local backup is kept, and a failed write keeps the old one.
                if (db.backup(backupPath)) {
                    deleteOldFiles(new File(backupPath));
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        // This is assigned before the user can type, so the Done listener finds the dialog set.
        alertDialog = alert.show();

        // Throws if the dialog has no window; otherwise the keyboard stays open while the dialog
        // shows.
        Objects.requireNonNull(alertDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void performRestore(final DbHelper db) {
        File appFolder = new File(activity.getFilesDir() + File.separator + activity.getResources().getString(R.string.app_name));

        File backupFolder = new File(activity.getFilesDir() + File.separator + activity.getResources().getString(R.string.app_backup_path));
        if (backupFolder.exists()) {


            final File[] backupFiles = backupFolder.listFiles();
            int fileCount = backupFiles.length;

            if (fileCount > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_item);
                for (File backupFile : backupFiles) {
                    // Only the label drops ".db", so "may.db" is shown as "-> may"; the file
                    // itself is chosen by position.
                    adapter.add("-> " + backupFile.getName().replace(".db", ""));
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle("Restore From Local Storage:");

                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // which indexes backupFiles directly because the adapter was filled in
                            // the same order. A successfully restored file is then deleted, so
                            // each backup restores once.
                            boolean isRestored = db.importDB(backupFiles[which].getPath());
                            if (isRestored) {
                                //Delete file if restore success
                                backupFiles[which].delete();
                            }
                        } catch (Exception e) {
                            // Shown only when an exception is thrown; if importDB returns false,
                            // nothing is shown and the file is kept.
                            Toast.makeText(activity, "Unable to restore. Retry", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.show();
            } else {
                // The folder exists but holds no entries.
                Toast.makeText(activity, "Please do a backup before restoring!", Toast.LENGTH_SHORT).show();
            }

        } else {
            // The backup folder has never been created.
            Toast.makeText(activity, "Please do a backup before restoring!!", Toast.LENGTH_SHORT).show();
        }


    }

}
