/*
 * Dialog button handler whose only effect is to dismiss the dialog whose button was clicked,
 * leaving the login state as it is.
 */
package com.velretia.sdk.login;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final LoginManager loginManager;

    DismissClickListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
	public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
