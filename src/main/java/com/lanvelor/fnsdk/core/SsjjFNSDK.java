package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionFunc;

/**
 * The FN SDK's dispatcher: keeps the game's Activity from init, and hands each function to the
 * plugin that takes its name. A name that no plugin takes is answered with CODE_FAIL.
 */
public class SsjjFNSDK {

    private static final SsjjFNSDK instance = new SsjjFNSDK();

    private Activity activity;

    private SsjjFNSDK() {
    }

    public static SsjjFNSDK getInstance() {
        return instance;
    }

    /** Keeps the game's Activity and starts the plugins. */
    public void init(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** True when a plugin takes this function name. */
    public boolean isSupport(String func) {
        if (PermissionFunc.isSupport(func)) {
            return true;
        }
        return false;
    }

    /**
     * Asks each plugin in turn; returns true when one took the call. Its outcome reaches the
     * listener, which may be null, as may the params.
     */
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        if (activity == null) {
            activity = this.activity;
        }
        if (params == null) {
            params = new SsjjFNParams();
        }
        if (PermissionFunc.invoke(activity, func, params, listener)) {
            return true;
        }
        LogUtil.i("not support func: " + func);
        if (listener != null) {
            listener.onCallback(SsjjFNListener.CODE_FAIL, "not support func: " + func, null);
        }
        return false;
    }
}
