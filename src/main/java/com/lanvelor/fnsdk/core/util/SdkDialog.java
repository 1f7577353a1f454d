package com.lanvelor.fnsdk.core.util;

import android.app.Dialog;
import android.content.Context;

/**
 * The SDK's dialogs: the back key goes to the dialog's handler when it has one.
 */
class SdkDialog {

    interface BackPressHandler {
        void onBackPress();
    }

    static Dialog create(Context context, int theme, BackPressHandler handler) {
        return new BackPressDialog(context, theme, handler);
    }
}
