/*
 * Click handler that clears one EditText by setting its text to the empty string; it acts only on
 * the field passed to its constructor.
 */
package com.velretia.sdk.auth;

import android.view.View;
import android.widget.EditText;

class RealNameClearTextClickListener implements View.OnClickListener {
    final RealNameDialog dialog;
    final EditText input;

    RealNameClearTextClickListener(RealNameDialog realNameDialog, EditText editText) {
        this.dialog = realNameDialog;
        this.input = editText;
    }

    @Override
    public void onClick(View v) {
        this.input.setText("");
    }
}
