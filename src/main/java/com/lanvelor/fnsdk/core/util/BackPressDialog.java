/*
 * A Dialog that hands its back key to the given handler when one is set; with a null handler,
 * Dialog's default back behavior applies.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.Dialog;
import android.content.Context;

final class BackPressDialog extends Dialog {
    final SdkDialog.BackPressHandler backPressHandler;

    BackPressDialog(Context context, int theme, SdkDialog.BackPressHandler handler) {
        super(context, theme);
        backPressHandler = handler;
    }

    @Override
    public void onBackPressed() {
        if (this.backPressHandler == null) {
            super.onBackPressed();
        } else {
            this.backPressHandler.onBackPress();
        }
    }
}
