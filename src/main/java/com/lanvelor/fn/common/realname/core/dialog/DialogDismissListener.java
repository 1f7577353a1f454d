/*
 * Runs on every dismissal, whatever caused it. The caller's callback hears onDismiss first, if one
 * is set, and only then is the dialog released.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.content.DialogInterface;

/**
 * 对话框关闭：通知调用方，然后释放
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    final RealNameDialog dialog;

    DialogDismissListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (dialog.callback != null) {
            dialog.callback.onDismiss();
        }
        dialog.release();
    }
}
