package com.velretia.sdk.login;

import android.content.DialogInterface;

/**
 * Resets the login manager's state whenever the dialog is dismissed, however that happens, unless
 * a new login has already put its own dialog in its place.
 */
class LoginDismissListener implements DialogInterface.OnDismissListener {
    final LoginManager loginManager;

    LoginDismissListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
	public void onDismiss(DialogInterface dialogInterface) {
        if (this.loginManager.dialog == null || this.loginManager.dialog == dialogInterface) {
            this.loginManager.resetState();
        }
    }
}
