/*
 * Handles the quit button: when a listener is set it closes the dialog and reports success with a
 * null result, and in every case it then kills the app's own process.
 */
package com.velretia.sdk.dialog;

import android.os.Process;
import android.view.View;

import com.velretia.sdk.SdkListener;

class QuitClickListener implements View.OnClickListener {
    final ExitDialog exitDialog;
    final SdkListener listener;

    QuitClickListener(ExitDialog exitDialog, SdkListener listener) {
        this.exitDialog = exitDialog;
        this.listener = listener;
    }

    public void onClick(View view) {
        if (this.listener != null) {
            if (ExitDialog.dialog != null) {
                ExitDialog.dialog.dismiss();
            }
            this.listener.onSuccess(null);
        }
        Process.killProcess(Process.myPid());
    }
}
