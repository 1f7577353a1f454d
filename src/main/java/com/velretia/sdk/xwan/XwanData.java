/*
 * Holds the signed-in account in the shared static currentAccount. When report is called with
 * EVENT_REGISTER, it sends a GET to ApiConfig.qszzRegPath carrying that account's suid and
 * username. Callers must set currentAccount first: any other event, or a null account, sends
 * nothing.
 */
package com.velretia.sdk.xwan;

import android.content.Context;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.utils.RequestHelper;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.callback.RequestCallBack;
import com.velretia.xutils.http.client.HttpRequest;
import com.velretia.xutils.http.RequestParams;
import com.velretia.xutils.http.ResponseInfo;

/**
 * 当前帐号，以及注册回调上报。
 */
public class XwanData {
    public static final int EVENT_REGISTER = 1;
    /**
     * Read by report at call time, so assigning it affects only later reports.
     */
    public static AccountInfo currentAccount;

    public static void report(Context context, int event) {
        // Both checks run before anything is built, so an ignored call costs no request.
        if (event != EVENT_REGISTER || currentAccount == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("suid", currentAccount.suid);
        params.addQueryStringParameter("username", currentAccount.username);
        new RequestHelper().send(context, ApiConfig.qszzRegPath, HttpRequest.HttpMethod.GET, params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo response) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }
}
