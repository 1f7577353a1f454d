package com.lanvelor.fnsdk.core.util.permission;

import android.content.DialogInterface;

/**
 * However the dialog closes, the owner lets go of it.
 */
class DismissListener implements DialogInterface.OnDismissListener {

    final UserPrivacyTipDialog owner;

    DismissListener(UserPrivacyTipDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every close path, so owner.dialog is null whenever no dialog is showing.
        owner.dialog = null;
    }
}
