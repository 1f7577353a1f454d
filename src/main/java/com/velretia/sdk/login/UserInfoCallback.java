package com.velretia.sdk.login;

import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.b.b;
import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.g;

/**
 * Reply of the user-info request made after a login when ApiConfig.USER_INFO_FLAG is 1; the reply
 * is only logged.
 */
class UserInfoCallback extends d {
    final LoginManager loginManager;

    UserInfoCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void a(g response) {
        LogUtil.i("LoginManager", "user info: " + response.a);
    }

    @Override
    public void a(b error, String msg) {
        LogUtil.i("LoginManager", "user info failed: " + msg);
    }
}
