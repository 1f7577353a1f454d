/*
 * Confirm button of the account-delete dialog: it hands the tagged account to the listener's
 * onLoginResult, then reloads the accounts and refreshes the views and the list adapter.
 */
package com.velretia.sdk.login2;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final DeleteAccountClickListener owner;
	final AccountListView.AccountItem tag;

	DeleteConfirmListener(DeleteAccountClickListener deleteAccountClickListener, AccountListView.AccountItem item)
	{
		this.owner = deleteAccountClickListener;
		this.tag = item;
	}

	public void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.dismiss();
		if (this.owner.parent.listener != null)
		{
			this.owner.parent.listener.onLoginResult(this.owner.parent, this.tag.account);
			// If the phone field still shows this account's username, it is emptied so the removed
			// name does not stay in the form.
			if (("" + this.owner.parent.phoneView.inputField.getText().toString()).equals(this.tag.account.username))
			{
				this.owner.parent.phoneView.inputField.setText("");
			}
		}
		// The reload and refresh run even when no listener is set.
		this.owner.parent.loadAccounts();
		this.owner.parent.updateViews();
		((BaseAdapter) this.owner.parent.accountList.getAdapter()).notifyDataSetChanged();
	}
}
