package com.velretia.sdk.auth;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Same back-key rule as TemplateKeyListener: fresh down, then up, dismisses the real-name dialog.
 */
class IdentityKeyListener implements DialogInterface.OnKeyListener {
    final RealNameDialog dialog;

    IdentityKeyListener(RealNameDialog realNameDialog) {
        this.dialog = realNameDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == 4 && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Repeats from a held key are ignored.
            if (keyEvent.getRepeatCount() > 0) {
                return false;
            }
            this.dialog.backKeyPressed = true;
            return false;
        } else if (!dialog.backKeyPressed
                || i != 4 || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        } else {
            RealNameDialog.dialog.dismiss();
            // False lets default handling see the event as well.
            return false;
        }
    }
}
