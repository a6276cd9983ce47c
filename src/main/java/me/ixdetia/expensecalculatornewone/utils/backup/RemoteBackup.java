/*
 * Declares only a private log tag constant and no methods.
 */
package me.ixdetia.expensecalculatornewone.utils.backup;

public class RemoteBackup {

    private static final String TAG = "Google Drive Activity";

}
