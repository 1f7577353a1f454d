/*
 * Editor action handler for the account panel's input field.
 */
package com.velretia.sdk.login2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DoneEditorActionListener implements TextView.OnEditorActionListener
{
	final AccountListView parent;

	DoneEditorActionListener(AccountListView accountListView)
	{
		this.parent = accountListView;
	}

	/**
	 * The IME "done" action submits the login.
	 */
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
	{
		// Returning true consumes the done action; any other action returns false so the default
		// handling goes on.
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			this.parent.login();
			return true;

		}
		return false;
	}
}
