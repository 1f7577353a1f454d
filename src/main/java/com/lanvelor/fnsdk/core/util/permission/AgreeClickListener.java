/*
 * Click handler bound to one UserPrivacyTipDialog. The dialog is dismissed before the listener
 * hears of the agreement, and a null listener skips the call.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.view.View;

/**
 * "同意": closes the dialog and tells the game.
 */
class AgreeClickListener implements View.OnClickListener {

    final UserPrivacyTipDialog owner;

    AgreeClickListener(UserPrivacyTipDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissDialog();
        if (owner.listener != null) {
            owner.listener.onClickAgree();
        }
    }
}
