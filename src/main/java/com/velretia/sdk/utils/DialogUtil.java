/*
 * Builds plain alert dialogs. show displays a message with a single confirm button that only
 * closes it.
 */
package com.velretia.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {
    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static void show(Context context, String message) {
        createBuilder(context).setMessage(message).setPositiveButton("确定", null).show();
    }
}
