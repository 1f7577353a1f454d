/*
 * Writes info-level lines under one tag; a null message prints as "null".
 */
package com.lanvelor.common.netnotify.util;

import android.util.Log;

/**
 * 通知栏模块日志
 */
public class Logger {

    public static final String TAG = "netnotify";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
