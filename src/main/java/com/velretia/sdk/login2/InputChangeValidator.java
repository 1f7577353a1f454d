package com.velretia.sdk.login2;

/**
 * Once the user edits either field after a saved account was filled in, this wipes the saved
 * password and marks both fields as modified.
 */
class InputChangeValidator implements BaseInputRow.InputListener
{
	final AccountListView parent;

	InputChangeValidator(AccountListView loginListView)
	{
		this.parent = loginListView;
	}

	public boolean onInputChanged(BaseInputRow anUITextInput, CharSequence charSequence)
	{
		if ((!this.parent.accountInput.modified) || (!this.parent.passwordInput.modified))
		{
			// Retyping the same saved password into the password field is ignored and counts as no
			// edit.
			if ((anUITextInput == this.parent.passwordInput) && (this.parent.savedPassword.equals(charSequence.toString())))
			{
				return true;
			}
			this.parent.accountInput.modified = true;
			this.parent.passwordInput.modified = true;
			this.parent.passwordInput.inputField.setText("");
			this.parent.passwordInput.clearButton.setVisibility(8);
			// Returning true consumes the password change because the field was just cleared.
			if (anUITextInput == this.parent.passwordInput)
				return true;
		}
		return false;
	}
}
