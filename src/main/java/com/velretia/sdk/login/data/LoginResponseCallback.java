package com.velretia.sdk.login.data;

import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.b.b;
import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.g;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base of the SDK's request callbacks: the client's a(g) and a(b, String) reach onSuccess and
 * onFailure, which subclasses override. cancelAll() marks every live callback cancelled, so that
 * replies arriving after a cancel are dropped.
 */
public abstract class LoginResponseCallback extends d {
    private static final Set<LoginResponseCallback> live =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<LoginResponseCallback, Boolean>()));
    private volatile boolean cancelled = false;

    protected LoginResponseCallback() {
        live.add(this);
    }

    public static void cancelAll() {
        synchronized (live) {
            for (LoginResponseCallback callback : live) {
                callback.cancelled = true;
            }
            live.clear();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void a(g response) {
        onSuccess(response);
    }

    @Override
    public void a(b error, String msg) {
        onFailure(error, msg);
    }

    public void onSuccess(g response) {
    }

    public void onFailure(b error, String msg) {
    }

    protected void logResponse(String tag, b error, String msg) {
        LogUtil.i("request", tag + " failure: " + msg);
    }

    protected void logResponse(String tag, g response) {
        LogUtil.i("request", tag + " success: " + (response == null ? null : response.a));
    }
}
