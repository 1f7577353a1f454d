package com.velretia.sdk.auth;

import android.view.View;

/**
 * "下次提示": closes the form, like DismissListener.
 */
class CancelClickListener implements View.OnClickListener {
    final VerifyDialog owner;

    CancelClickListener(VerifyDialog owner) {
	this.owner = owner;
    }

    @Override
    public void onClick(View v) {
	// Closes through the static dismiss; the owner field is not needed for it.
	VerifyDialog.dismiss();
    }
}
