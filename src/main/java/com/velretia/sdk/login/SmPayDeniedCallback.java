/*
 * Template callback for a user whose can_pay value is neither 1 nor "1". On success it opens a
 * TemplateDialog with the response's anti-addiction config, and a failure does nothing.
 */
package com.velretia.sdk.login;

import com.velretia.sdk.auth.SmTemplateStore;
import com.velretia.sdk.auth.TemplateDialog;
import com.velretia.sdk.auth.VerifyResponse;

class SmPayDeniedCallback implements SmTemplateStore.Callback {
    final SmCheckCallback parent;

    SmPayDeniedCallback(SmCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(VerifyResponse response) {
        new TemplateDialog().showTemplate(this.parent.manager.context, response.getAntiAddictConfig());
    }
}
