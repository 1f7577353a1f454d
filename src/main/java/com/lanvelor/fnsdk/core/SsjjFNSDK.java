package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.commonweb.captcha.FNCaptchaManager;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.sysShare.FNSysShareImpl;

import java.util.Arrays;
import java.util.List;

/**
 * The FN SDK's dispatcher: keeps the game's Activity from init, and hands each function to the
 * plugin that takes its name. A name that no plugin takes is answered with CODE_FAIL.
 */
public class SsjjFNSDK {

    private static final SsjjFNSDK instance = new SsjjFNSDK();

    private Activity activity;

    private static final List<String> CAPTCHA_FUNCS = Arrays.asList("showCaptcha", "closeCaptcha", "userJudge", "captchaSecondVerify");
    private final FNSysShareImpl sysShare = new FNSysShareImpl();

    private SsjjFNSDK() {
    }

    public static SsjjFNSDK getInstance() {
        return instance;
    }

    /** Keeps the game's Activity and starts the plugins. */
    public void init(Activity activity) {
        this.activity = activity;
        FNCaptchaManager.getInstance().init(activity, activity.getRequestedOrientation());
        sysShare.release(activity);
        sysShare.init(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    /** True when a plugin takes this function name. */
    public boolean isSupport(String func) {
        if (FNPolicyManager.getInstance().isSurportFunc(func) || CAPTCHA_FUNCS.contains(func) || "share".equals(func)) {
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
        if (FNPolicyManager.getInstance().invoke(activity, func, params, listener)) {
            return true;
        }
        if (CAPTCHA_FUNCS.contains(func)) {
            FNCaptchaManager captcha = FNCaptchaManager.getInstance();
            if ("showCaptcha".equals(func)) {
                captcha.showCaptcha(activity, params, listener);
            } else if ("closeCaptcha".equals(func)) {
                captcha.closeCaptcha(activity);
                if (listener != null) {
                    listener.onCallback(SsjjFNListener.CODE_SUCC, "ok", new SsjjFNParams());
                }
            } else if ("userJudge".equals(func)) {
                captcha.userJudge(activity, params, listener);
            } else {
                captcha.captchaSecondVerify(activity, params, listener);
            }
            return true;
        }
        if ("share".equals(func)) {
            share(activity, params, listener);
            return true;
        }
        LogUtil.i("not support func: " + func);
        if (listener != null) {
            listener.onCallback(SsjjFNListener.CODE_FAIL, "not support func: " + func, null);
        }
        return false;
    }

    /** "share" through the system chooser: shareType, imagePath, videoPath, desc, link, title, from. */
    private void share(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        FNShareItem item = new FNShareItem();
        item.shareType = params.get("shareType");
        item.imagePath = params.get("imagePath");
        item.videoPath = params.get("videoPath");
        item.desc = params.get("desc");
        item.link = params.get("link");
        item.title = params.get("title");
        sysShare.share(activity, params.get("from"), item, new FNShareListener() {
            @Override
            public void onSucceed(FNShareItem item) {
                if (listener != null) {
                    listener.onCallback(SsjjFNListener.CODE_SUCC, "share succ", new SsjjFNParams());
                }
            }

            @Override
            public void onFail(FNShareItem item, String msg) {
                if (listener != null) {
                    listener.onCallback(SsjjFNListener.CODE_FAIL, msg, new SsjjFNParams());
                }
            }
        });
    }
}
