/*
 * Receives the GET reply for fetchTemplate together with the template already handed to the
 * caller, or null when there was no cache. A non-empty body is stored and re-read through the
 * cache. The caller hears of it only when nothing was delivered before. Transport errors,
 * unparseable bodies and thrown exceptions are reported even after a cached delivery.
 */
package com.velretia.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.ResponseInfo;
import com.velretia.xutils.http.callback.RequestCallBack;

final class TemplateFetchCallback extends RequestCallBack {
    final SmTemplateStore.Callback callback;
    final Context context;
    final VerifyResponse template;

    TemplateFetchCallback(Context context, VerifyResponse verifyResponse, SmTemplateStore.Callback callback) {
        this.context = context;
        this.template = verifyResponse;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        try {
            // An empty body is a failure only when no cached copy was delivered.
            if (!TextUtils.isEmpty((CharSequence) responseInfo.result)) {
                LogUtil.i("sm temp response " + ((String) responseInfo.result));
                SmTemplateStore.cacheTemplate(this.context, (String) responseInfo.result);
                // Re-reading through the cache means only parseable JSON counts. A bad body still
                // overwrites the stored copy, yields null here and reports onFailure.
                VerifyResponse stored = SmTemplateStore.loadCachedTemplate(this.context);
                if (stored != null) {
                    if (this.template == null) {
                        callback.onSuccess(stored);
                        SmTemplateStore.refreshCached = false;
                    }
                } else {
                    // Also reached when a cached copy was already delivered, so a caller can see
                    // onSuccess followed by onFailure.
                    this.callback.onFailure();
                }
            } else if (this.template == null) {
                this.callback.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.onFailure();
        }
    }

    @Override
    public void onFailure(HttpException error, String str) {
        this.callback.onFailure();
    }
}
