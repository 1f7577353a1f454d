/*
 * On each focus change, replaces the ID number row's background with a new drawable that the
 * dialog builds for the given focus state. It behaves the same as NameFocusListener.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 输入框获得或失去焦点时切换所在行的边框
 */
class IdNumberFocusListener implements View.OnFocusChangeListener {
    final RealNameDialog dialog;
    final LinearLayout row;

    IdNumberFocusListener(RealNameDialog dialog, LinearLayout row) {
        this.dialog = dialog;
        this.row = row;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        row.setBackgroundDrawable(dialog.createInputBarBackground(hasFocus));
    }
}
