/*
 * Only afterTextChanged acts: it checks the final length after every edit, so typing, pasting and
 * clearing all update the clear button the same way. The other two callbacks are left empty
 * because the interface requires them.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

/**
 * 有内容时显示清除按钮
 */
class NameTextWatcher implements TextWatcher {
    final RealNameDialog dialog;
    final ImageView resetBtn;

    NameTextWatcher(RealNameDialog dialog, ImageView resetBtn) {
        this.dialog = dialog;
        this.resetBtn = resetBtn;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE keeps the button's space, so the row's layout does not shift as text comes and
        // goes.
        resetBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
