/*
 * FrameLayout subclass that only holds its UserPrivacyTipDialog and adds no behavior of its own.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The dialog's outermost layout.
 */
class PrivacyRootLayout extends FrameLayout {

    final UserPrivacyTipDialog owner;

    PrivacyRootLayout(UserPrivacyTipDialog owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
