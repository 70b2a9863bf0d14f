/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.fenteria.fenteria.utils;

import android.util.Log;

public class MLog {
    private static final String TAG = "FenteRia";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
