package com.velretia.sdk.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Handles back on the exit dialog; all paths return false, leaving the event to the default
 * handling as well.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final ExitDialog exitDialog;

    BackKeyListener(ExitDialog exitDialog) {
        this.exitDialog = exitDialog;
    }

    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // a fresh back press arms the flag; the next key event closes the dialog
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEvent.getRepeatCount() > 0) {
                return false;
            }
            this.exitDialog.exitPending = true;
            return false;
        } else if (!this.exitDialog.exitPending) {
            return false;
        } else {
            // The listener is cleared after its call so onCancel fires once.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                ExitDialog.dialog.dismiss();
            }
            if (this.exitDialog.listener != null) {
                this.exitDialog.listener.onCancel();
                this.exitDialog.listener = null;
            }
            return false;
        }
    }
}
