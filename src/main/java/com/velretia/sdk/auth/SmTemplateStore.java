/*
 * Caches the server's template, a VerifyResponse parsed from JSON, in private SharedPreferences
 * and serves it to callers. fetchTemplate delivers any cached copy at once and, while the static
 * refreshCached flag holds, also sends a GET. TemplateFetchCallback stores the reply through
 * cacheTemplate.
 */
package com.velretia.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.device.DeviceIdStore;
import com.velretia.sdk.login.LoginManager;
import com.velretia.sdk.account.AccountInfo;
import com.velretia.xutils.HttpUtils;
import com.velretia.xutils.http.RequestParams;
import com.velretia.xutils.http.client.HttpRequest;

public class SmTemplateStore {
    /**
     * True at class load, and only TemplateFetchCallback clears it, after delivering a fetched
     * template to a caller that had no cache. From then on a cached copy ends fetchTemplate
     * without a request.
     */
    static boolean refreshCached;

    static {
        refreshCached = true;
    }

    public static VerifyResponse loadCachedTemplate(Context context) {
        String json = context.getSharedPreferences("xsdk_sm_template", 0).getString("json", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // A stored value that fails to parse prints its stack trace and returns null, so a
                // damaged cache acts like an empty one.
                return VerifyResponse.parse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void fetchTemplate(Context context, Callback callback) {
        VerifyResponse verifyResponse = loadCachedTemplate(context);
        // A cached template is delivered at once; the server copy is still requested while the flag is set.
        if (verifyResponse != null) {
            callback.onSuccess(verifyResponse);
            if (!refreshCached) {
                return;
            }
        }
        HttpUtils httpUtils = new HttpUtils();
        String str = ApiConfig.apiHost + ApiConfig.smTemplatePath;
        RequestParams params = new RequestParams();
        AccountInfo currentUser = LoginManager.getInstance().getCurrentUser();
        if (!(currentUser == null || TextUtils.isEmpty(currentUser.username))) {
            params.addQueryStringParameter("user_name", currentUser.username);
        }
        DeviceIdStore.getInstance(context).appendTo(params);
        httpUtils.send(HttpRequest.HttpMethod.GET, str, params, new TemplateFetchCallback(context, verifyResponse, callback));
    }

    public static void cacheTemplate(Context context, String json) {
        // apply() writes to disk in the background but updates the in-memory preferences at once.
        // The read that follows in TemplateFetchCallback therefore already sees the new body.
        context.getSharedPreferences("xsdk_sm_template", 0).edit().putString("json", json).apply();
    }

    public interface Callback {
        void onSuccess(VerifyResponse verifyResponse);

        void onFailure();
    }
}
