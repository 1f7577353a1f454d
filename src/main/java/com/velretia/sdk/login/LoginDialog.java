/*
 * Timed dialog that runs one login attempt. Showing it dismisses any pending dialog and starts the
 * request, and dismissing it tears that pending dialog down.
 */
package com.velretia.sdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.ui.dialog.BaseDialog;

class LoginDialog extends BaseDialog {
    final LoginManager loginManager;
    final String account;
    final AccountInfo request;
    final boolean auto;

    LoginDialog(LoginManager loginManager, Context context, int seconds, String account, AccountInfo request, boolean auto) {
        super(context, seconds);
        this.loginManager = loginManager;
        this.account = account;
        this.request = request;
        this.auto = auto;
    }

    @Override
    protected void onShow() {
        if (this.loginManager.pendingDialog != null) {
            this.loginManager.pendingDialog.dismiss();
        }
        // An account that is empty or lacks "bgp" uses autoLogin. One containing "bgp" is passed
        // to loginWithUrl.
        if (TextUtils.isEmpty(this.account) || !this.account.contains("bgp")) {
            this.loginManager.autoLogin(this.request, this.auto);
        } else {
            this.loginManager.loginWithUrl(this.account, this.request, this.auto);
        }
    }

    @Override
    protected void onDismiss() {
        if (this.loginManager.pendingDialog != null) {
            // The pending work is cancelled before the visibility check, and the field is nulled
            // afterwards so a later show or dismiss does not touch it again.
            this.loginManager.pendingDialog.cancelPending();
            if (this.loginManager.pendingDialog.isShowing()) {
                // Only an auto login whose pending dialog is still showing returns to the login
                // entry screen.
                if (this.auto) {
                    this.loginManager.showLoginEntry();
                }
                this.loginManager.pendingDialog.dismiss();
            }
            this.loginManager.pendingDialog = null;
        }
    }
}
