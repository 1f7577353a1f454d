package com.lanvelor.common.fn.web.base.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Full-screen dialogs without title or frame, closed only by their own buttons.
 */
public class DialogFactory {

    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The back key and outside taps do not close it; the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
