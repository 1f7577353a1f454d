/*
 * Logout result listener that ends the process one second after logout succeeds or fails, each
 * time through a new Timer running a kill task. onCancel does nothing, so a cancelled logout
 * leaves the app running.
 */
package com.velretia.sdk.auth;

import android.os.Bundle;

import com.velretia.sdk.SdkListener;

import java.util.Timer;

class ExitOnResultListener implements SdkListener {
    final TemplateLogoutListener parent;

    ExitOnResultListener(TemplateLogoutListener listener) {
        this.parent = listener;
    }

    @Override
    public void onFailure(int status, String message) {
        new Timer().schedule(new FailureKillTask(this), 1000L);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(Bundle info) {
        new Timer().schedule(new SuccessKillTask(this), 1000L);
    }
}
