/*
 * Tapping the ID format example moves focus back to the dialog's ID number input, which can also
 * change that row's border through its focus listener.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.view.View;

/**
 * 点击身份证格式示例：回到身份证输入框
 */
class IdFormatClickListener implements View.OnClickListener {
    final RealNameDialog dialog;

    IdFormatClickListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.idNumberInput.requestFocus();
    }
}
