package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.commonNotification.FNNotification;
import com.lanvelor.fnsdk.core.util.common.file.core.SsjjMediaStore;
import com.lanvelor.fnsdk.core.util.common.toast.ToastUtils;
import com.lanvelor.fnsdk.core.util.cutout.AbsFNCutoutAdapter;
import com.lanvelor.fnsdk.core.util.cutout.FNCutoutAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * The FN SDK's dispatcher: keeps the game's Activity from init, and hands each function to the
 * plugin that takes its name. A name that no plugin takes is answered with CODE_FAIL.
 */
public class SsjjFNSDK {

    private static final SsjjFNSDK instance = new SsjjFNSDK();

    private Activity activity;

    /** Screen cutout: the functions are the adapter's method names. */
    private static final List<String> CUTOUT_FUNCS = Arrays.asList(
            "adaptCutout", "hasCutout", "getCutoutSize", "unAdapteCutout", "onAttachedToWindow");
    private AbsFNCutoutAdapter cutoutAdapter = new FNCutoutAdapter();

    private static final String FUNC_TOAST = "toastMsg";

    private SsjjFNSDK() {
    }

    public static SsjjFNSDK getInstance() {
        return instance;
    }

    /** Keeps the game's Activity and starts the plugins. */
    public void init(Activity activity) {
        this.activity = activity;
        cutoutAdapter = new FNCutoutAdapter();
        FNNotification.getInstance().init(activity);
        SsjjMediaStore.init(activity);
    }

    /** The game's Activity is destroyed: the plugins let go of it. */
    public void onDestroy() {
        FNNotification.getInstance().release();
    }

    public Activity getActivity() {
        return activity;
    }

    /** True when a plugin takes this function name. */
    public boolean isSupport(String func) {
        if (FNNotification.getInstance().isSurportFunc(func)) {
            return true;
        }
        if (CUTOUT_FUNCS.contains(func)) {
            return true;
        }
        if (FUNC_TOAST.equals(func)) {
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
        if (FNNotification.getInstance().invoke(activity, func, params, listener)) {
            return true;
        }
        if (CUTOUT_FUNCS.contains(func)) {
            invokeCutout(activity, func, params, listener);
            return true;
        }
        if (FUNC_TOAST.equals(func)) {
            ToastUtils.toastMsg(activity, params.get("msg"));
            answer(listener, SsjjFNListener.CODE_SUCC, "", null);
            return true;
        }
        LogUtil.i("not support func: " + func);
        if (listener != null) {
            listener.onCallback(SsjjFNListener.CODE_FAIL, "not support func: " + func, null);
        }
        return false;
    }

    private void invokeCutout(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        if ("adaptCutout".equals(func)) {
            cutoutAdapter.superAdaptCutout(activity);
            answer(listener, SsjjFNListener.CODE_SUCC, "", null);
        } else if ("hasCutout".equals(func)) {
            cutoutAdapter.superHasCutout(activity, listener);
        } else if ("getCutoutSize".equals(func)) {
            int[] size = cutoutAdapter.superGetCutoutSize(activity);
            SsjjFNParams out = new SsjjFNParams();
            out.put("width", String.valueOf(size[0]));
            out.put("height", String.valueOf(size[1]));
            answer(listener, SsjjFNListener.CODE_SUCC, "", out);
        } else if ("unAdapteCutout".equals(func)) {
            cutoutAdapter.unAdapteCutout(activity, params, listener);
        } else {
            cutoutAdapter.onAttachedToWindow(activity);
            answer(listener, SsjjFNListener.CODE_SUCC, "", null);
        }
    }

    private static void answer(SsjjFNListener listener, int code, String msg, SsjjFNParams out) {
        if (listener != null) {
            listener.onCallback(code, msg, out == null ? new SsjjFNParams() : out);
        }
    }
}
