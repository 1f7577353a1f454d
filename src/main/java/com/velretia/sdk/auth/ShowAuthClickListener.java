/*
 * Click handler for the template dialog's second button. It dismisses the shared template dialog
 * first, then asks XSDK to show the authentication dialog with the stored context.
 */
package com.velretia.sdk.auth;

import android.content.Context;
import android.view.View;

import com.velretia.sdk.XSDK;

class ShowAuthClickListener implements View.OnClickListener {
    final Context context;
    final TemplateDialog template;

    ShowAuthClickListener(TemplateDialog dialog, Context context) {
        this.template = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        TemplateDialog.dismissDialog();
        XSDK.getInstance().showAuthDialog(this.context);
    }
}
