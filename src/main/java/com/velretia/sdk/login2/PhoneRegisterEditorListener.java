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
	public boolean onEditorAction(TextView paramTextView, int paramInt,
			KeyEvent paramKeyEvent) {
		if (paramInt == EditorInfo.IME_ACTION_DONE) {
			parent.submit();
			return true;
		}
		return false;
	}
}
