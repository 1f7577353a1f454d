/*
 * Click handler that closes whichever verification dialog is current, through the static
 * VerifyDialog.dismiss.
 */
package com.velretia.sdk.auth;

import android.view.View;

class DismissListener implements View.OnClickListener {
    final VerifyDialog owner;

    DismissListener(VerifyDialog owner) {
	this.owner = owner;
    }

    @Override
    public void onClick(View v) {
	VerifyDialog.dismiss();
    }
}
