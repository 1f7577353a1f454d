/*
 * Click handler with the same effect as the close handler: any click calls the static
 * RealNameDialog.dismiss.
 */
package com.velretia.sdk.auth;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final RealNameDialog dialog;

    DismissClickListener(RealNameDialog realNameDialog) {
        this.dialog = realNameDialog;
    }

    @Override
    public void onClick(View v) {
        RealNameDialog.dismiss();
    }
}
