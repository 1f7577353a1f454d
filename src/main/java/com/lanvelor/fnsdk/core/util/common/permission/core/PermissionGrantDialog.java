/*
 * Adapts GrantDialog's two button callbacks to DialogInterface listeners. Each click first
 * dismisses the dialog, then calls the matching listener, if one was given, with a null dialog and
 * 0 as the button.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.content.Context;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.util.permission.GrantDialog;

class PermissionGrantDialog extends GrantDialog {

    final PermissionRationalListener rationalListener;
    final DialogInterface.OnClickListener cancelListener;
    final DialogInterface.OnClickListener gotoSettingsListener;

    PermissionGrantDialog(PermissionRationalListener rationalListener, Context context, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener gotoSettingsListener) {
        super(context);
        this.rationalListener = rationalListener;
        this.cancelListener = cancelListener;
        this.gotoSettingsListener = gotoSettingsListener;
    }

    @Override
    public void onClickCancel() {
        // Dismissing before the callback means the listener runs with the dialog already closed,
        // whatever it goes on to show or report.
        dismiss();
        if (cancelListener != null)
            cancelListener.onClick(null, 0);
    }

    @Override
    public void onClickGotoSettings() {
        dismiss();
        if (gotoSettingsListener != null)
            gotoSettingsListener.onClick(null, 0);
    }
}
