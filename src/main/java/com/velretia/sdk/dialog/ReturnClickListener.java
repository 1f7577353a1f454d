/*
 * Handles the return button: it closes the shared dialog if one exists and reports a cancel so the
 * caller keeps running; the two null checks are independent of each other.
 */
package com.velretia.sdk.dialog;

import android.view.View;

import com.velretia.sdk.SdkListener;

class ReturnClickListener implements View.OnClickListener {
    final ExitDialog exitDialog;
    final SdkListener listener;

    ReturnClickListener(ExitDialog exitDialog, SdkListener listener) {
        this.exitDialog = exitDialog;
        this.listener = listener;
    }

    public void onClick(View view) {
        if (ExitDialog.dialog != null) {
            ExitDialog.dialog.dismiss();
        }
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }
}
