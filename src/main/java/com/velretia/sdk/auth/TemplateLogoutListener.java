/*
 * Logout button handler that closes the shared template dialog, then starts logout with an
 * ExitOnResultListener, which ends the process one second after success or failure.
 */
package com.velretia.sdk.auth;

import android.view.View;

import com.velretia.sdk.login.LoginManager;

class TemplateLogoutListener implements View.OnClickListener {
    final TemplateDialog template;

    TemplateLogoutListener(TemplateDialog dialog) {
        this.template = dialog;
    }

    @Override
    public void onClick(View v) {
        TemplateDialog.dismissDialog();
        LoginManager.getInstance().logout(new ExitOnResultListener(this));
    }
}
