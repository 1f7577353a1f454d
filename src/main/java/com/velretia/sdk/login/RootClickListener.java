package com.velretia.sdk.login;

import android.view.View;

/**
 * A tap on the dialog's background outside the fields hides the keyboard.
 */
class RootClickListener implements View.OnClickListener {
    final LoginManager loginManager;

    RootClickListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onClick(View view) {
        // Only the keyboard is hidden; the page itself is left as it is.
        this.loginManager.hideKeyboardForPage();
    }
}
