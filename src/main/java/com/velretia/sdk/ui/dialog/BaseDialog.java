package com.velretia.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog whose subclasses act when it is shown and when it is dismissed.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface d) {
                BaseDialog.this.onShow();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                BaseDialog.this.onDismiss();
            }
        });
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }
}
