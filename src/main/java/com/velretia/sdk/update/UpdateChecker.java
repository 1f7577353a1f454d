/*
 * Reads the installed versionCode and versionName and sends them as query parameters in a GET to
 * the version-info path through RequestHelper. The reply becomes one callback. onSuccess with a
 * Bundle comes only when the server's versionCode is higher. Every other case calls onFailure with
 * an XSDK code, including a failure to read the version before any request.
 */
package com.velretia.sdk.update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.utils.RequestHelper;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.callback.RequestCallBack;
import com.velretia.xutils.http.client.HttpRequest;
import com.velretia.xutils.http.RequestParams;
import com.velretia.xutils.http.ResponseInfo;

import org.json.JSONObject;

/**
 * 检查更新：把游戏的版本号发给服务器。有新版本时回调onSuccess（versionCode, versionName, url,
 * force），否则回调onFailure，错误码为XSDK.UPDATE_*。
 */
public class UpdateChecker {
    private static final UpdateChecker instance = new UpdateChecker();

    public static UpdateChecker getInstance() {
        return instance;
    }

    public void check(Activity activity, final SdkListener listener) {
        // Assigned inside the try. The catch returns, so the value is always set when the response
        // handler reads it.
        final int current;
        RequestParams params = new RequestParams();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            current = info.versionCode;
            params.addQueryStringParameter("versionCode", String.valueOf(current));
            params.addQueryStringParameter("versionName", info.versionName);
        } catch (Exception e) {
            listener.onFailure(XSDK.UPDATE_CHECK_VERSION_FAILURE, "无法读取当前版本");
            return;
        }
        new RequestHelper().send(activity, ApiConfig.versionInfoPath, HttpRequest.HttpMethod.GET, params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo response) {
                try {
                    JSONObject json = new JSONObject((String) response.result);
                    // Only the string 1 in code counts as success. Any other value, or a missing
                    // code, fails with the server's msg or a default text.
                    if (!"1".equals(json.optString("code"))) {
                        listener.onFailure(XSDK.UPDATE_CHECK_VERSION_FAILURE, json.optString("msg", "检查版本失败"));
                        return;
                    }
                    JSONObject result = json.getJSONObject("result");
                    int latest = result.getInt("versionCode");
                    // Equal versions count as up to date: installed 12 and server 12 give
                    // UPDATE_NO_NEW_VERSION, while server 13 gives onSuccess.
                    if (latest <= current) {
                        listener.onFailure(XSDK.UPDATE_NO_NEW_VERSION, "已是最新版本");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("versionCode", latest);
                    bundle.putString("versionName", result.optString("versionName"));
                    bundle.putString("url", result.optString("url"));
                    // A missing force field reads as 0, so the update is optional.
                    bundle.putBoolean("force", result.optInt("force") == 1);
                    listener.onSuccess(bundle);
                } catch (Exception e) {
                    listener.onFailure(XSDK.UPDATE_CHECK_VERSION_FAILURE, "检查版本失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(XSDK.UPDATE_NET_ERROR, msg);
            }
        });
    }
}
