package com.velretia.sdk.auth;

import android.view.View;

/**
 * The close icon of the failure dialog.
 */
class AuthFailureCloseListener implements View.OnClickListener {
    final AuthFailureDialog owner;

    AuthFailureCloseListener(AuthFailureDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AuthFailureDialog.dismissDialog();
    }
}
