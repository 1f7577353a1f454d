/*
 * Back-key handler for TemplateDialog. A first back down sets backPressed and repeats are ignored.
 * A back up while the flag is set dismisses TemplateDialog.dialog. All branches return false,
 * leaving events unconsumed.
 */
package com.velretia.sdk.auth;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TemplateKeyListener implements DialogInterface.OnKeyListener {
    final TemplateDialog template;

    TemplateKeyListener(TemplateDialog template) {
        this.template = template;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() > 0) {
                return false;
            }
            this.template.backPressed = true;
            return false;
        } else if (!template.backPressed
                || keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        } else {
            // The flag stays true after dismissing; showTemplate resets it when the next dialog is
            // shown.
            TemplateDialog.dialog.dismiss();
            return false;
        }
    }
}
