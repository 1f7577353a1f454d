/*
 * Wraps android.util.Log for the SDK: i and e use the fixed "fnsdk" tag unless a tag is passed,
 * and exceptionLog also logs the throwable's stack trace.
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

/**
 * Log lines of the FN SDK, under one tag.
 */
public class LogUtil {

    public static final String TAG = "fnsdk";

    public static void i(String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null on to Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void exceptionLog(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
