/*
 * Acts as the single entry point the game calls by function name. init stores the Activity and
 * starts the notification, media store, captcha and share plugins. invoke then tries the policy
 * and notification managers, cutout, captcha, share, permissions, toast and real-name handlers in
 * that fixed order, stopping at the first that takes the name. isSupport answers whether a name is
 * handled without running anything, so its list of names has to match invoke's. Results go back
 * through the caller's listener, which may be null.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fnsdk.core.commonNotification.FNNotification;
import com.lanvelor.fnsdk.core.commonweb.captcha.FNCaptchaManager;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.sysShare.FNSysShareImpl;
import com.lanvelor.fnsdk.core.util.common.file.core.SsjjMediaStore;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionFunc;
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

    /**
     * An eagerly created singleton; the private constructor keeps every caller on this one
     * instance.
     */
    private static final SsjjFNSDK instance = new SsjjFNSDK();

    /**
     * Set only by init. invoke falls back to it when the caller passes no Activity, so it is null
     * until init has run.
     */
    private Activity activity;

    /** Screen cutout: the functions are the adapter's method names. */
    private static final List<String> CUTOUT_FUNCS = Arrays.asList(
            "adaptCutout", "hasCutout", "getCutoutSize", "unAdapteCutout", "onAttachedToWindow");
    /**
     * Created here and created again in init, so each init starts with a new adapter.
     */
    private AbsFNCutoutAdapter cutoutAdapter = new FNCutoutAdapter();

    private static final String FUNC_TOAST = "toastMsg";

    /**
     * invoke maps each of these names to the FNCaptchaManager method of the same name.
     */
    private static final List<String> CAPTCHA_FUNCS = Arrays.asList("showCaptcha", "closeCaptcha", "userJudge", "captchaSecondVerify");
    /**
     * One share plugin for the SDK's lifetime; each init releases it and initialises it again with
     * the new Activity.
     */
    private final FNSysShareImpl sysShare = new FNSysShareImpl();

    /** Real-name dialog and online-time reports: the functions are RealNameManager's method names. */
    private static final List<String> REALNAME_FUNCS = Arrays.asList("showRealNameDialog", "reportOnlineTime", "refreshOnlineTime");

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
        FNCaptchaManager.getInstance().init(activity, activity.getRequestedOrientation());
        // Releasing first means a repeated init restarts the share plugin from a released state
        // rather than initialising it twice.
        sysShare.release(activity);
        sysShare.init(activity);
    }

    /** The game's Activity is destroyed: the plugins let go of it. */
    public void onDestroy() {
        // Only the notification plugin is released here; the stored Activity and the other plugins
        // are left as they are.
        FNNotification.getInstance().release();
    }

    public Activity getActivity() {
        return activity;
    }

    /** True when a plugin takes this function name. */
    public boolean isSupport(String func) {
        // Policy and notification are asked first, the same order invoke uses.
        if (FNPolicyManager.getInstance().isSurportFunc(func) || FNNotification.getInstance().isSurportFunc(func)) {
            return true;
        }
        // "share" is a single name, handled by the system share plugin.
        if (CUTOUT_FUNCS.contains(func) || CAPTCHA_FUNCS.contains(func) || "share".equals(func)) {
            return true;
        }
        if (PermissionFunc.isSupport(func)) {
            return true;
        }
        if (FUNC_TOAST.equals(func)) {
            return true;
        }
        if (REALNAME_FUNCS.contains(func)) {
            return true;
        }
        return false;
    }

    /**
     * Asks each plugin in turn; returns true when one took the call. Its outcome reaches the
     * listener, which may be null, as may the params.
     */
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        // A null Activity falls back to the one from init, which is itself null if init never ran.
        if (activity == null) {
            activity = this.activity;
        }
        if (params == null) {
            // An empty map replaces null params, so each handler below can read keys without a
            // null check.
            params = new SsjjFNParams();
        }
        // Policy and notification decide for themselves whether a name is theirs; a true return
        // ends the search here.
        if (FNPolicyManager.getInstance().invoke(activity, func, params, listener)) {
            return true;
        }
        if (FNNotification.getInstance().invoke(activity, func, params, listener)) {
            return true;
        }
        if (CUTOUT_FUNCS.contains(func)) {
            // invokeCutout answers or hands on the listener; invoke returns true whatever the
            // adapter reports.
            invokeCutout(activity, func, params, listener);
            return true;
        }
        if (CAPTCHA_FUNCS.contains(func)) {
            FNCaptchaManager captcha = FNCaptchaManager.getInstance();
            if ("showCaptcha".equals(func)) {
                captcha.showCaptcha(activity, params, listener);
            } else if ("closeCaptcha".equals(func)) {
                captcha.closeCaptcha(activity);
                // closeCaptcha gives no result of its own, so success is answered here straight
                // after the close call.
                answer(listener, SsjjFNListener.CODE_SUCC, "ok", null);
            } else if ("userJudge".equals(func)) {
                captcha.userJudge(activity, params, listener);
            } else {
                // captchaSecondVerify is the only captcha name left for this branch.
                captcha.captchaSecondVerify(activity, params, listener);
            }
            return true;
        }
        if ("share".equals(func)) {
            share(activity, params, listener);
            return true;
        }
        // PermissionFunc reports whether it took the name; a false return falls through to the
        // remaining handlers.
        if (PermissionFunc.invoke(activity, func, params, listener)) {
            return true;
        }
        if (FUNC_TOAST.equals(func)) {
            // The text comes from the "msg" param, and success is answered right after the toast
            // call.
            ToastUtils.toastMsg(activity, params.get("msg"));
            answer(listener, SsjjFNListener.CODE_SUCC, "", null);
            return true;
        }
        if (REALNAME_FUNCS.contains(func)) {
            RealNameManager realName = RealNameManager.getInstance();
            if ("showRealNameDialog".equals(func)) {
                realName.showRealNameDialog(activity, params, listener);
            } else if ("reportOnlineTime".equals(func)) {
                realName.reportOnlineTime(activity, params, listener);
            } else {
                // refreshOnlineTime is the only real-name function left for this branch.
                realName.refreshOnlineTime(activity, params, listener);
            }
            return true;
        }
        LogUtil.i("not support func: " + func);
        if (listener != null) {
            // Unlike answer, this failure passes null params, so listeners must handle a null map
            // in this case.
            listener.onCallback(SsjjFNListener.CODE_FAIL, "not support func: " + func, null);
        }
        return false;
    }

    /**
     * Maps each cutout name to the adapter. adaptCutout, getCutoutSize and onAttachedToWindow are
     * answered here, while hasCutout and unAdapteCutout pass the listener to the adapter to
     * answer.
     */
    private void invokeCutout(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        if ("adaptCutout".equals(func)) {
            cutoutAdapter.superAdaptCutout(activity);
            answer(listener, SsjjFNListener.CODE_SUCC, "", null);
        } else if ("hasCutout".equals(func)) {
            cutoutAdapter.superHasCutout(activity, listener);
        } else if ("getCutoutSize".equals(func)) {
            // Index 0 is the width and index 1 the height; both are sent as decimal strings, so
            // {120, 80} becomes width "120" and height "80".
            int[] size = cutoutAdapter.superGetCutoutSize(activity);
            SsjjFNParams out = new SsjjFNParams();
            out.put("width", String.valueOf(size[0]));
            out.put("height", String.valueOf(size[1]));
            answer(listener, SsjjFNListener.CODE_SUCC, "", out);
        } else if ("unAdapteCutout".equals(func)) {
            cutoutAdapter.unAdapteCutout(activity, params, listener);
        } else {
            // Any other name reaching this branch is onAttachedToWindow, the last entry of
            // CUTOUT_FUNCS.
            cutoutAdapter.onAttachedToWindow(activity);
            answer(listener, SsjjFNListener.CODE_SUCC, "", null);
        }
    }

    /**
     * Skips a null listener and replaces null output with an empty map, so every listener answered
     * through here gets non-null params.
     */
    private static void answer(SsjjFNListener listener, int code, String msg, SsjjFNParams out) {
        if (listener != null) {
            listener.onCallback(code, msg, out == null ? new SsjjFNParams() : out);
        }
    }

    /** "share" through the system chooser: shareType, imagePath, videoPath, desc, link, title, from. */
    private void share(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        FNShareItem item = new FNShareItem();
        // Missing keys leave the matching item fields null.
        item.shareType = params.get("shareType");
        item.imagePath = params.get("imagePath");
        item.videoPath = params.get("videoPath");
        item.desc = params.get("desc");
        item.link = params.get("link");
        item.title = params.get("title");
        // The "from" param is passed straight to the share plugin, and its success or failure
        // message reaches the listener through answer.
        sysShare.share(activity, params.get("from"), item, new FNShareListener() {
            @Override
            public void onSucceed(FNShareItem item) {
                answer(listener, SsjjFNListener.CODE_SUCC, "share succ", null);
            }

            @Override
            public void onFail(FNShareItem item, String msg) {
                answer(listener, SsjjFNListener.CODE_FAIL, msg, null);
            }
        });
    }
}
