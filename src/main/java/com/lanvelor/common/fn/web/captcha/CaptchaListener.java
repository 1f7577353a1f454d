package com.lanvelor.common.fn.web.captcha;

/**
 * Outcomes of the captcha page, as LoginDialog reports them.
 */
public interface CaptchaListener {

    /**
     * All but onVerifyFailed close the dialog before they are called.
     */
    void onLoadFailed();

    void onVerifyFailed(int verifyCode, String verifyTimes, String rawJson);

    void onVerifySuccess(int verifyCode, String token, String validate, String verifyTimes, String rawJson);

    void onCancel();
}
