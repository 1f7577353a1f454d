/*
 * Tracks the SDK's request callbacks so they can all be cancelled at once. Each constructor
 * registers the new object in a static set; cancelAll flags every object in the set and then
 * empties it. Subclasses check isCancelled in their overrides to drop late replies.
 */
package com.velretia.sdk.login.data;

import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.callback.RequestCallBack;
import com.velretia.xutils.http.ResponseInfo;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base of the SDK's request callbacks: subclasses override onSuccess and onFailure.
 * cancelAll() marks every live callback cancelled, so that replies arriving after a cancel are
 * dropped.
 */
public abstract class LoginResponseCallback extends RequestCallBack {
    /**
     * Weak keys: a callback that is no longer referenced anywhere drops out of the set without
     * needing cancelAll.
     */
    private static final Set<LoginResponseCallback> live =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<LoginResponseCallback, Boolean>()));
    private volatile boolean cancelled = false;

    protected LoginResponseCallback() {
        live.add(this);
    }

    public static void cancelAll() {
        // Iterating over a synchronized set needs this lock held by hand.
        synchronized (live) {
            for (LoginResponseCallback callback : live) {
                callback.cancelled = true;
            }
            // Callbacks created after this call start out not cancelled.
            live.clear();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onSuccess(ResponseInfo response) {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    protected void logResponse(String tag, HttpException error, String msg) {
        LogUtil.i("request", tag + " failure: " + msg);
    }

    protected void logResponse(String tag, ResponseInfo response) {
        LogUtil.i("request", tag + " success: " + (response == null ? null : response.result));
    }
}
