/*
 * Runnable that, on Android 9 and later, puts the window's cutout mode back to default and then
 * reports success to the listener, if one was given.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * Undoes adaptCutout on the UI thread: the window goes back to the default cutout mode.
 */
class UnAdaptCutoutTask implements Runnable {

    final AbsFNCutoutAdapter adapter;
    final Activity activity;
    final SsjjFNListener listener;

    UnAdaptCutoutTask(AbsFNCutoutAdapter adapter, Activity activity, SsjjFNListener listener) {
        this.adapter = adapter;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Below Android 9 there is no cutout mode to reset, yet the listener is still told of
        // success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            // The edited LayoutParams take effect only once they are set back on the window.
            activity.getWindow().setAttributes(lp);
        }
        if (listener != null) {
            listener.onCallback(SsjjFNListener.CODE_SUCC, "", new SsjjFNParams());
        }
    }
}
