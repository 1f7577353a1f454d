package com.velretia.sdk.auth;

import android.os.Process;

import java.util.TimerTask;

/**
 * Same end as success, so the app exits whatever the logout result.
 */
class FailureKillTask extends TimerTask {
    final ExitOnResultListener listener;

    FailureKillTask(ExitOnResultListener listener) {
        this.listener = listener;
    }

    // Ends the app's own process even when logout failed.
    @Override
    public void run() {
        Process.killProcess(Process.myPid());
    }
}
