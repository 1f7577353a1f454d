/*
 * Builds a two-button AlertDialog from texts stored by chained setters and routes the buttons to
 * onClickCancel and onClickGotoSettings, which subclasses override. The setters only store values,
 * so they take effect only when called before show. Each show builds a new dialog.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 权限引导弹窗：取消 / 去设置两个按钮，子类重写 onClickCancel、onClickGotoSettings
 */
public class GrantDialog {

    private final Context context;
    private String title;
    private String message;
    private String cancelText;
    private String okText;
    /**
     * The most recently shown dialog; dismiss acts only on this one.
     */
    private AlertDialog dialog;

    public GrantDialog(Context context) {
        this.context = context;
    }

    public GrantDialog title(String title) {
        this.title = title;
        return this;
    }

    public GrantDialog message(String message) {
        this.message = message;
        return this;
    }

    public GrantDialog btnCancel(String text) {
        this.cancelText = text;
        return this;
    }

    public GrantDialog btnOk(String text) {
        this.okText = text;
        return this;
    }

    public void show() {
        // Not cancelable, so only the two buttons close it.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancelText, new ButtonListener(this, false))
                .setPositiveButton(okText, new ButtonListener(this, true))
                .create();
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before show or once the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onClickCancel() {
        dismiss();
    }

    public void onClickGotoSettings() {
        dismiss();
    }

    /**
     * One type serves both buttons: ok is true for go-to-settings and false for cancel.
     */
    static final class ButtonListener implements DialogInterface.OnClickListener {
        final GrantDialog owner;
        final boolean ok;

        ButtonListener(GrantDialog owner, boolean ok) {
            this.owner = owner;
            this.ok = ok;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            if (ok) {
                owner.onClickGotoSettings();
            } else {
                owner.onClickCancel();
            }
        }
    }
}
