package com.velretia.sdk.login;

import android.os.Handler;
import android.os.Looper;

import com.velretia.sdk.xwan.DeviceCheck;

class NetworkCheckRunnable implements Runnable {
    final LoginManager loginManager;

    NetworkCheckRunnable(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void run() {
        // Null context means there is nothing to check against, so the check is skipped.
        if (this.loginManager.context != null) {
            try {
                if (DeviceCheck.needsSmCheck(this.loginManager.context)) {
                    // The dialog is posted to the main looper because this runnable may run off
                    // the UI thread.
                    new Handler(Looper.getMainLooper()).post(new PostCheckRunnable(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
