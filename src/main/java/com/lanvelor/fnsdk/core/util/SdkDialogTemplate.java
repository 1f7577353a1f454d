package com.lanvelor.fnsdk.core.util;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog of the SDK that decides itself what the back key does.
 */
abstract class SdkDialogTemplate {

    final Dialog dialog;

    SdkDialogTemplate(Context context, int theme) {
        dialog = SdkDialog.create(context, theme, new DialogCallbackAdapter(this));
    }

    abstract void handleBackPress();
}
