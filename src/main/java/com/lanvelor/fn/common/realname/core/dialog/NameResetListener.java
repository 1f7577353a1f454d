/*
 * Clears the name input on click. Setting empty text still runs any TextWatcher on the input, such
 * as NameTextWatcher, which then hides the clear button.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.view.View;
import android.widget.EditText;

/**
 * 清除按钮：清空输入框
 */
class NameResetListener implements View.OnClickListener {
    final RealNameDialog dialog;
    final EditText input;

    NameResetListener(RealNameDialog dialog, EditText input) {
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        input.setText("");
    }
}
