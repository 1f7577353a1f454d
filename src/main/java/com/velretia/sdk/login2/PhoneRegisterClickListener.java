/*
 * Click handler for the phone register panel: the next button submits, the name-register link
 * notifies the callback if one is set, and any other view does nothing.
 */
package com.velretia.sdk.login2;

import android.view.View;

class PhoneRegisterClickListener implements View.OnClickListener {
	final PhoneRegisterView parent;

	PhoneRegisterClickListener(final PhoneRegisterView parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(final View v) {
		if (v == this.parent.nextButton) {

			this.parent.submit();
		} else if (v == this.parent.nameRegisterLink) {
			if (this.parent.callback != null) {
				this.parent.callback.onNameRegisterClick(this.parent);
			}
		}
	}
}
