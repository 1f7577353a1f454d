/*
 * Dialog button handler that opens the in-app web page with the "urltag" extra set to "account",
 * starting it from the login manager's context, and then dismisses the clicked dialog.
 */
package com.velretia.sdk.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.velretia.sdk.activity.WebActivity;

class AccountLinkClickListener implements DialogInterface.OnClickListener {
    final LoginManager loginManager;

    AccountLinkClickListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
	public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(this.loginManager.context, WebActivity.class);
        intent.putExtra("urltag", "account");
        this.loginManager.context.startActivity(intent);
        dialogInterface.dismiss();
    }
}
