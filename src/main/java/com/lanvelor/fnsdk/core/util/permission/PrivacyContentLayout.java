/*
 * RelativeLayout subclass that only keeps a reference to its UserPrivacyTipDialog and adds no
 * behavior of its own.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The dialog's panel: header, text and buttons.
 */
class PrivacyContentLayout extends RelativeLayout {

    final UserPrivacyTipDialog owner;

    PrivacyContentLayout(UserPrivacyTipDialog owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
