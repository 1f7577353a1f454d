package com.velretia.sdk.login;

import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.callback.RequestCallBack;
import com.velretia.xutils.http.ResponseInfo;

/**
 * Reply of the user-info request made after a login when ApiConfig.USER_INFO_FLAG is 1; the reply
 * is only logged.
 */
class UserInfoCallback extends RequestCallBack {
    final LoginManager loginManager;

    UserInfoCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        // The reply is only logged; it is not stored or passed on.
        LogUtil.i("LoginManager", "user info: " + response.result);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // A failure is logged too and changes nothing in the login.
        LogUtil.i("LoginManager", "user info failed: " + msg);
    }
}
