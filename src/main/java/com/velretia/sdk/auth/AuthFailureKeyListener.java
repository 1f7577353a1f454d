package com.velretia.sdk.auth;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Same back-key rule as TemplateKeyListener, for the failure dialog.
 */
class AuthFailureKeyListener implements DialogInterface.OnKeyListener {
    final AuthFailureDialog owner;

    AuthFailureKeyListener(AuthFailureDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() > 0) {
                return false;
            }
            this.owner.backPressed = true;
            return false;
        } else if (!owner.backPressed || keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        AuthFailureDialog.dismissDialog();
        return false;
    }
}
