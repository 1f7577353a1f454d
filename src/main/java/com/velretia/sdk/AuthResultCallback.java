package com.velretia.sdk;

import com.velretia.sdk.auth.AuthResultDialog;
import com.velretia.sdk.auth.SmTemplateStore;
import com.velretia.sdk.auth.VerifyResponse;

/**
 * Template callback that opens an AuthResultDialog on the XSDK's current activity with the fetched
 * real-name config. A failed fetch shows nothing.
 */
class AuthResultCallback implements SmTemplateStore.Callback {
    final XSDK outer;
    /**
     * The status passed to XSDK.showAuthResultDialog, forwarded to the dialog unchanged.
     */
    final int type;

    AuthResultCallback(XSDK outer, int type) {
        this.outer = outer;
        this.type = type;
    }

    @Override
    public void onSuccess(VerifyResponse resp) {
        new AuthResultDialog().show(outer.getActivity(), type, resp.getRealNameConfig());
    }

    @Override
    public void onFailure() {

    }
}
