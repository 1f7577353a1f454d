/*
 * Click handler that closes the real-name dialog by calling the static RealNameDialog.dismiss,
 * whatever view was clicked.
 */
package com.velretia.sdk.auth;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final RealNameDialog dialog;

    CloseClickListener(RealNameDialog realNameDialog) {
        this.dialog = realNameDialog;
    }

    @Override
    public void onClick(View v) {
        RealNameDialog.dismiss();
    }
}
