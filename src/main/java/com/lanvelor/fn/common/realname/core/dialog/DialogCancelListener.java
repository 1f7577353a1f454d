/*
 * Sends a cancel, from the back key or a touch outside, to the same handler as the close button.
 * The dismissal that follows is left to DialogDismissListener.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.content.DialogInterface;

/**
 * 返回键或点击外部取消（仅类型 1）：同关闭按钮
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final RealNameDialog dialog;

    DialogCancelListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface d) {
        dialog.onCloseClicked();
    }
}
