/*
 * One listener serves the dialog's three buttons, matching the clicked view by identity against
 * the dialog's fields. Close and switch notify the dialog first and then dismiss it, so the
 * dismiss listener runs after the notice. Submit leaves the dialog open.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.view.View;

/**
 * 关闭、切换帐号、提交三个按钮。关闭和切换帐号通知调用方后关闭对话框；提交交给调用方处理。
 */
class ActionClickListener implements View.OnClickListener {
    final RealNameDialog dialog;

    ActionClickListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == dialog.closeButton) {
            dialog.onCloseClicked();
            dialog.dismiss();
        } else if (v == dialog.switchAccountButton) {
            dialog.onSwitchClicked();
            dialog.dismiss();
        } else if (v == dialog.submitButton) {
            dialog.onSubmitClicked();
        }
    }
}
