/*
 * Sends the app's debug messages to logcat at error level, under the shared tag or a given one.
 */
package com.pelnemex.lifehelper.utils;

import android.util.Log;

/**
 * The app's debug log: every message goes to logcat at error level under one tag.
 */
public class CustomLog {

    private static final String TAG = "lifehelper";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.e(tag, String.valueOf(msg));
    }
}
