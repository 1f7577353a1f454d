package com.velretia.sdk.auth;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Same back-key rule as IdentityKeyListener, for VerifyDialog: fresh down, then up, dismisses it.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final VerifyDialog owner;

    BackKeyListener(VerifyDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only the first, non-repeating back down arms the flag.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() > 0) {
                return false;
            }
            owner.backPressed = true;
            return false;
        } else if (!owner.backPressed || keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        VerifyDialog.dismiss();
        return false;
    }
}
