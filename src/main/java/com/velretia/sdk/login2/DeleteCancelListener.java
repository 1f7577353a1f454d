/*
 * Cancel button of the account-delete dialog: it closes the dialog and changes nothing else,
 * whatever button index is passed.
 */
package com.velretia.sdk.login2;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener
{
	final DeleteAccountClickListener owner;

	DeleteCancelListener(DeleteAccountClickListener deleteAccountClickListener)
	{
		this.owner = deleteAccountClickListener;
	}

	public void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.dismiss();
	}
}
