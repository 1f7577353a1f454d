package com.velretia.sdk.xwan;

import android.content.Context;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.utils.RequestHelper;
import com.velretia.xutils.b.b;
import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.b.c_2;
import com.velretia.xutils.c.f;
import com.velretia.xutils.c.g;

/**
 * 当前帐号，以及注册回调上报。
 */
public class XwanData {
    public static final int EVENT_REGISTER = 1;
    public static AccountInfo currentAccount;

    public static void report(Context context, int event) {
        if (event != EVENT_REGISTER || currentAccount == null) {
            return;
        }
        f params = new f();
        params.a("suid", currentAccount.suid);
        params.a("username", currentAccount.username);
        new RequestHelper().send(context, ApiConfig.qszzRegPath, c_2.a.GET, params, new d() {
            @Override
            public void a(g response) {
            }

            @Override
            public void a(b error, String msg) {
            }
        });
    }
}
