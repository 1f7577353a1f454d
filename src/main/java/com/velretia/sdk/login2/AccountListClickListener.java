/*
 * One click handler is shared by the account panel's buttons. It compares the clicked view with
 * each button field of the panel and forwards to the panel or its listener. It does nothing for a
 * view that matches none of them.
 */
package com.velretia.sdk.login2;

import android.content.Intent;
import android.view.View;

import com.velretia.sdk.activity.WebActivity;

class AccountListClickListener implements View.OnClickListener
{
	final AccountListView parent;

	AccountListClickListener(AccountListView accountListView)
	{
		this.parent = accountListView;
	}

	public void onClick(View view)
	{
		// With no listener set, every button here does nothing, including login and
		// forgot-password.
		if (this.parent.listener == null)
		{
			return;
		}
		if (view == this.parent.loginButton)
		{
			this.parent.login();
			return;
		}
		if (view == this.parent.quickLoginButton)
		{
			parent.listener.onSendCode(this.parent, this.parent.quickAccount);

			return;
		}
		if (view == this.parent.registerButton)
		{
			this.parent.listener.onBack(this.parent);
			return;
		}
		if (view == this.parent.switchLoginButton)
		{
			this.parent.listener.onSkip(this.parent, 1);
			return;
		}
		if (view == this.parent.forgetPasswordButton)
		{
			Intent intent = new Intent(this.parent.getContext(), WebActivity.class);
			// The "urltag" extra tells WebActivity which page to open.
			intent.putExtra("urltag", "password");
			this.parent.getContext().startActivity(intent);
			return;
		}
		if (view == this.parent.codeInput.sendButton)
		{
			// Sends the code to the trimmed phone text.
			this.parent.listener.onSendCode(this.parent, this.parent.phoneView.inputField.getText().toString().trim());
		}
	}
}
