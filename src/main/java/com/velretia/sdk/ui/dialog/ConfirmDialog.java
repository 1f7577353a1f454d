/*
 * The chained setters store the title and message. showDialog then builds and shows an alert that
 * can't be cancelled; its two buttons call the overridable onNegativeClick and onPositiveClick,
 * whose base versions dismiss the stored dialog.
 */
package com.velretia.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button question; subclasses act on the buttons and call super to close it.
 */
public class ConfirmDialog {
    private final Context context;
    private String title = "";
    private String message = "";
    private AlertDialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public ConfirmDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setMessageText(String message) {
        this.message = message;
        return this;
    }

    public void showDialog() {
        // Each call builds a new dialog and replaces the stored one. dialog stays null until this
        // runs, so the click methods need showDialog to have run first.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        onNegativeClick();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        onPositiveClick();
                    }
                })
                .show();
    }

    public void onNegativeClick() {
        dialog.dismiss();
    }

    public void onPositiveClick() {
        dialog.dismiss();
    }
}
