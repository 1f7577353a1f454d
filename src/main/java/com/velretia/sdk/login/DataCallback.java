/*
 * Passes the bundle from the registration-success view to the owner's login-success handling, or
 * shows an error dialog when the bundle is null.
 */
package com.velretia.sdk.login;

import android.os.Bundle;

import com.velretia.sdk.login2.RegisterSuccessView;
import com.velretia.sdk.utils.DialogUtil;

class DataCallback implements RegisterSuccessView.Callback {

    final LoginManager owner;

    DataCallback(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public void onResult(RegisterSuccessView panel, Bundle data) {
        if (data != null) {
            this.owner.onLoginSuccess(data);
        } else {
            DialogUtil.show(this.owner.context, "数据有误");
        }
    }
}
