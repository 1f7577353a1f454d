/*
 * Delete icon handler for an account row. It reads the row's AccountItem from the view tag and
 * shows a confirm dialog naming the account. The dialog's confirm button does the deletion work
 * and its cancel button only dismisses.
 */
package com.velretia.sdk.login2;

import android.app.AlertDialog;
import android.view.View;

import com.velretia.sdk.utils.DialogUtil;

class DeleteAccountClickListener implements View.OnClickListener
{
	final AccountListView parent;

	DeleteAccountClickListener(AccountListView accountListView)
	{
		this.parent = accountListView;
	}

	public void onClick(View view)
	{
		AccountListView.AccountItem item = (AccountListView.AccountItem) view.getTag();
		
		AlertDialog.Builder dialogBuilder = DialogUtil.createBuilder(this.parent.getContext());
		dialogBuilder.setTitle("帐号删除");
		dialogBuilder.setMessage("确定删除帐号 " + item.account.username + "?");
		dialogBuilder.setPositiveButton("确定", new DeleteConfirmListener(this, item));
		dialogBuilder.setNegativeButton("取消", new DeleteCancelListener(this));
		dialogBuilder.show();
	}
}
