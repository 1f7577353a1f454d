/*
 * View click handler that logs the tap under the LoginManager tag and passes it to the login
 * manager's handleBack.
 */
package com.velretia.sdk.login;

import android.view.View;

import com.velretia.sdk.utils.LogUtil;

class BackClickListener implements View.OnClickListener {
    final LoginManager loginManager;

    BackClickListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onClick(View view) {
        LogUtil.i("LoginManager", "onClickBack");
        this.loginManager.handleBack();
    }
}
