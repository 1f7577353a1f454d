/*
 * Editor action handler for the phone field: the IME done action submits like the next button and
 * is consumed; other actions return false for default handling.
 */
package com.velretia.sdk.login2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PhoneRegisterEditorListener
implements
android.widget.TextView.OnEditorActionListener
{
	final PhoneRegisterView parent;

	PhoneRegisterEditorListener(final PhoneRegisterView parent) {
		this.parent = parent;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId,
			KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			parent.submit();
			return true;
		}
		return false;
	}
}
