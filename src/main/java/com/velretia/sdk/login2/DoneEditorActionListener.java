package com.velretia.sdk.login2;

import android.view.KeyEvent;
import android.widget.TextView;

class DoneEditorActionListener implements TextView.OnEditorActionListener
{
	final AccountListView parent;

	DoneEditorActionListener(AccountListView loginListView)
	{
		this.parent = loginListView;
	}

	/**
	 * Code 6 is the IME "done" action, which submits the login.
	 */
	public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
	{
		if (paramInt == 6)
		{
			this.parent.login();
			return true;

		}
		return false;
	}
}
