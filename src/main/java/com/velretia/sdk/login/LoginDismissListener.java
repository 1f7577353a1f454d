package com.velretia.sdk.login;

import android.content.DialogInterface;

/**
 * Resets the login manager's state whenever the dialog is dismissed, however that happens.
 */
class LoginDismissListener implements DialogInterface.OnDismissListener {
    final LoginManager loginManager;

    LoginDismissListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
	public void onDismiss(DialogInterface dialogInterface) {
        this.loginManager.resetState();
    }
}
