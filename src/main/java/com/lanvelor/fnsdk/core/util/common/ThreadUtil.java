package com.lanvelor.fnsdk.core.util.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the UI thread: through the Activity when there is one, else the main looper.
 */
public class ThreadUtil {

    public static void runOnUiThread(Context context, Runnable runnable) {
        // With an Activity, code already on the UI thread runs at once; from another thread it is
        // posted.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread this runs before returning. From any other thread it is posted,
            // and the call returns at once.
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
