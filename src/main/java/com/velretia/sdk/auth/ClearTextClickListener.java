package com.velretia.sdk.auth;

import android.view.View;
import android.widget.EditText;

/**
 * Empties the given input field of VerifyDialog.
 */
class ClearTextClickListener implements View.OnClickListener {
    final VerifyDialog owner;
    final EditText input;

    ClearTextClickListener(VerifyDialog owner, EditText input) {
	this.owner = owner;
	this.input = input;
    }

    @Override
    public void onClick(View v) {
	// Where a ClearButtonWatcher is attached, emptying the text also hides the clear button.
	this.input.setText("");
    }
}
