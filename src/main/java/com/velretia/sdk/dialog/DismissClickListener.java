/*
 * Handles the exit dialog's close icon: it dismisses the shared dialog and reports a cancel to the
 * listener it was given, and it does nothing if no dialog has been created yet.
 */
package com.velretia.sdk.dialog;

import android.view.View;

import com.velretia.sdk.SdkListener;

class DismissClickListener implements View.OnClickListener {
    final ExitDialog exitDialog;
    final SdkListener listener;

    DismissClickListener(ExitDialog exitDialog, SdkListener listener) {
        this.exitDialog = exitDialog;
        this.listener = listener;
    }

    public void onClick(View view) {
        if (ExitDialog.dialog != null) {
            ExitDialog.dialog.dismiss();
            if (this.listener != null) {
                this.listener.onCancel();
            }
        }
    }
}
