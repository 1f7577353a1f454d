/*
 * Holds an adapter and an activity and, when run, calls adaptCutout with them; nothing is reported
 * back.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;

/**
 * Runs the adapter's adaptCutout on the UI thread.
 */
class AdaptCutoutTask implements Runnable {

    final AbsFNCutoutAdapter adapter;
    final Activity activity;

    AdaptCutoutTask(AbsFNCutoutAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void run() {
        adapter.adaptCutout(activity);
    }
}
