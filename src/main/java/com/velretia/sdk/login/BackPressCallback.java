/*
 * Back-press handler for the login dialog. It cancels the whole login on a double press and
 * ignores back presses while the overlay is shown.
 */
package com.velretia.sdk.login;

import com.velretia.sdk.login.data.LoginResponseCallback;
import com.velretia.sdk.ui.dialog.DialogFactory;

class BackPressCallback implements DialogFactory.OnBackPressListener {
    final LoginManager loginManager;

    BackPressCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
	public void onBackPressed() {
        // While the overlay is visible, presses are dropped without updating lastBackPressTime.
        if (!this.loginManager.isOverlayVisible()) {
            // A second back press within 600 ms cancels the login.
            if (System.currentTimeMillis() - this.loginManager.lastBackPressTime < 600) {
                // Pending requests are cancelled first, so their callbacks see isCancelled and
                // skip all UI work. The user is then cleared, the dialog closed and onCancel sent
                // if a listener is set.
                LoginResponseCallback.cancelAll();
                this.loginManager.currentUser = null;
                this.loginManager.cancelled = true;
                this.loginManager.cancelLogin();
                this.loginManager.dismissDialog();
                if (this.loginManager.listener != null) {
                    this.loginManager.listener.onCancel();
                }
                return;
            }
            this.loginManager.lastBackPressTime = System.currentTimeMillis();
        }
    }
}
