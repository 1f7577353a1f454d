/*
 * Click handler for the SMS register panel. The code button forwards the stored phone, the SMS
 * number and content, and the row's sending flag to onSendCode; the submit button calls submit.
 */
package com.velretia.sdk.login2;

import android.view.View;

class SmsRegisterClickListener implements View.OnClickListener {
	final SmsRegisterView parent;

	SmsRegisterClickListener(final SmsRegisterView parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(final View v) {
		if (v == parent.smsView.sendButton) {
			if (this.parent.callback != null) {
				this.parent.callback.onSendCode(this.parent,
						this.parent.phone, this.parent.smsNumber,
						this.parent.smsContent, this.parent.smsView.isSending());

			}
		} else if (v == this.parent.submitButton) {
			this.parent.submit();
		}
	}
}
