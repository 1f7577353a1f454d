/*
 * Template callback for a payable user whose leave_time gives no positive value. On success it
 * opens a TemplateDialog with the anti-addiction config, and a failure is silent.
 */
package com.velretia.sdk.login;

import com.velretia.sdk.auth.SmTemplateStore;
import com.velretia.sdk.auth.TemplateDialog;
import com.velretia.sdk.auth.VerifyResponse;

class SmTimeLimitCallback implements SmTemplateStore.Callback {
    final SmCheckCallback parent;

    SmTimeLimitCallback(SmCheckCallback parent) {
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
