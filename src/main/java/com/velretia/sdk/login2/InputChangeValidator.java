/*
 * Change listener for the phone and code rows. The first edit that does not just restore the saved
 * password clears the code field and marks both rows modified.
 */
package com.velretia.sdk.login2;

import android.view.View;

class InputChangeValidator implements BaseInputRow.InputListener
{
	final AccountListView parent;

	InputChangeValidator(AccountListView accountListView)
	{
		this.parent = accountListView;
	}

	public boolean onInputChanged(BaseInputRow row, CharSequence charSequence)
	{
		if ((!this.parent.phoneView.modified) || (!this.parent.codeInput.modified))
		{
			if ((row == this.parent.codeInput) && (this.parent.savedPassword.equals(charSequence.toString())))
			{
				return true;
			}
			// Both flags are set before the field is cleared, so a change event raised by the
			// clear falls through to false.
			this.parent.phoneView.modified = true;
			this.parent.codeInput.modified = true;
			this.parent.codeInput.inputField.setText("");
			this.parent.codeInput.clearButton.setVisibility(View.GONE);
			if (row == this.parent.codeInput)
				return true;
		}
		return false;
	}
}
