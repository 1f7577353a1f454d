/*
 * Back-key handler for the real-name dialog. The first back down sets RealNameDialog's
 * backKeyPressed flag, and held-key repeats are skipped. A back up while that flag is set
 * dismisses the static RealNameDialog.dialog. Every branch returns false, so no event is marked
 * consumed.
 */
package com.velretia.sdk.auth;

import android.content.DialogInterface;
import android.view.KeyEvent;

class IdentityKeyListener implements DialogInterface.OnKeyListener {
    final RealNameDialog dialog;

    IdentityKeyListener(RealNameDialog realNameDialog) {
        this.dialog = realNameDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() > 0) {
                return false;
            }
            this.dialog.backKeyPressed = true;
            return false;
        } else if (!dialog.backKeyPressed
                || keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        } else {
            RealNameDialog.dialog.dismiss();
            return false;
        }
    }
}
