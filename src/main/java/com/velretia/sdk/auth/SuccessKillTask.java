/*
 * Timer task that ExitOnResultListener schedules one second after a successful logout; run kills
 * the current process by its own pid.
 */
package com.velretia.sdk.auth;

import android.os.Process;

import java.util.TimerTask;

class SuccessKillTask extends TimerTask {
    final ExitOnResultListener listener;

    SuccessKillTask(ExitOnResultListener listener) {
        this.listener = listener;
    }

    // Ends the app's own process after logout.
    @Override
    public void run() {
        Process.killProcess(Process.myPid());
    }
}
