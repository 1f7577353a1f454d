/*
 * Click handler for one row of the account list: it closes the list first, then selects the row's
 * account if the row carries an AccountItem tag.
 */
package com.velretia.sdk.login2;

import android.view.View;

class AccountItemClickListener implements View.OnClickListener
{
	final AccountListView parent;

	AccountItemClickListener(AccountListView accountListView)
	{
		this.parent = accountListView;
	}

	public void onClick(View view)
	{
		AccountListView.AccountItem accountItem = (AccountListView.AccountItem) view.getTag();
		this.parent.hideAccountList();
		if (accountItem != null)
		{
			this.parent.selectAccount(accountItem.account);
		}
	}
}
