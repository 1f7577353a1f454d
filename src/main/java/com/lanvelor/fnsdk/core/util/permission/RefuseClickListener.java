package com.lanvelor.fnsdk.core.util.permission;

import android.view.View;

/**
 * "拒绝": closes the dialog and tells the game (onClickDiaAgree, the disagree answer).
 */
class RefuseClickListener implements View.OnClickListener {

    final UserPrivacyTipDialog owner;

    RefuseClickListener(UserPrivacyTipDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissDialog();
        if (owner.listener != null) {
            owner.listener.onClickDiaAgree();
        }
    }
}
