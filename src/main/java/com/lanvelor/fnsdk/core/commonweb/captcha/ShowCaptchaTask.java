/*
 * Runs on the UI thread to open a captcha. It asks the manager's provider for captcha parameters
 * and stops if the id is empty; otherwise it shows the LoginDialog with a CaptchaVerifyListener
 * that reports into a fresh extInfo map.
 */
package com.lanvelor.fnsdk.core.commonweb.captcha;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvelor.common.fn.web.LoginDialog;
import com.lanvelor.common.fn.web.captcha.CaptchaParam;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class ShowCaptchaTask implements Runnable {

    final FNCaptchaManager manager;
    final Activity activity;
    final SsjjFNParams params;
    final SsjjFNListener listener;

    ShowCaptchaTask(FNCaptchaManager manager, Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Created on every run, so each captcha attempt reports through its own parameter map.
        SsjjFNParams extInfo = new SsjjFNParams();
        try {
            CaptchaParam captchaParam = manager.captchaProvider.getCaptchaParam(activity, params);
            // A null or empty id ends the run here with code 1 and no state key, before any dialog
            // opens.
            if (TextUtils.isEmpty(captchaParam.id)) {
                if(listener != null){
                    listener.onCallback(1, "params id is null", extInfo);
                }
                return ;
            }
            LoginDialog.getInstance().showCaptcha(activity, captchaParam, new CaptchaVerifyListener(this, extInfo));
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                extInfo.put("state", "-98");
                listener.onCallback(1, "调用错误msg：" + e.getMessage(), extInfo);
            }
        }
    }
}
