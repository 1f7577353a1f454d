/*
 * Turns captcha dialog events into SsjjFNListener callbacks for the task that opened the dialog,
 * writing a state value and event details into one shared parameter object before each call.
 * Success reports code 0 with state "0". Load failure, verification failure and cancellation
 * report code 1 with states "101", "102" and "103".
 */
package com.lanvelor.fnsdk.core.commonweb.captcha;

import com.lanvelor.common.fn.web.captcha.CaptchaListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class CaptchaVerifyListener implements CaptchaListener {

    final ShowCaptchaTask task;
    /**
     * This is the task's extInfo object and is reused across events, so keys written by an earlier
     * event, such as verifyCode, stay in it for later callbacks.
     */
    final SsjjFNParams params;

    CaptchaVerifyListener(ShowCaptchaTask task, SsjjFNParams params) {
        this.task = task;
        this.params = params;
    }

    @Override
    public void onLoadFailed() {
        if (task.listener != null) {
            this.params.put("state", "101");
            task.listener.onCallback(1, "验证码加载失败", params);
        }
    }

    @Override
    public void onVerifyFailed(int verifyCode, String verifyTimes, String rawJson) {
        if (task.listener != null) {
            params.put("state", "102");
            params.put("verifyCode", "" + verifyCode);
            params.put("verifyTimes", verifyTimes);
            params.put("rawJson", rawJson);
            task.listener.onCallback(1, "验证失败", params);
        }
    }

    @Override
    public void onVerifySuccess(int verifyCode, String token, String validate, String verifyTimes, String rawJson) {
        if (task.listener != null) {
            params.put("state", "0");
            params.put("verifyCode", "" + verifyCode);
            params.put("token", token);
            params.put("validate", validate);
            params.put("verifyTimes", verifyTimes);
            params.put("rawJson", rawJson);
            task.listener.onCallback(0, "验证成功", params);
        }
    }

    @Override
    public void onCancel() {
        if (task.listener != null) {
            params.put("state", "103");
            task.listener.onCallback(1, "玩家取消验证", params);
        }
    }

}
