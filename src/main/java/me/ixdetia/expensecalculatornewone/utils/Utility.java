package me.ixdetia.expensecalculatornewone.utils;

import android.os.Build;

public class Utility {

    /**
     * True when the device runs the given API level or newer.
     */
    public static boolean isAtLeastVersion(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
