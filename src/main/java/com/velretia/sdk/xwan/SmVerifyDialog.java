package com.velretia.sdk.xwan;

import android.content.Context;

/**
 * The verification dialog after the post-login device check. It comes with the post-login checks
 * (a later issue); for now only the member that the login code uses.
 */
public class SmVerifyDialog {
    public void show(Context context) {
    }
}
