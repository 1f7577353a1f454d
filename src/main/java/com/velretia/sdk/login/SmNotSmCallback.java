/*
 * Template callback used when is_sm is false. On success it shows the real-name dialog built from
 * the response's config, and a failure does nothing.
 */
package com.velretia.sdk.login;

import com.velretia.sdk.auth.SmTemplateStore;
import com.velretia.sdk.auth.VerifyResponse;

class SmNotSmCallback implements SmTemplateStore.Callback {
    final SmCheckCallback parent;

    SmNotSmCallback(SmCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(VerifyResponse response) {
        this.parent.manager.showRealName(response.getRealNameConfig());
    }
}
