/*
 * Handles the response to an SMS verification code request. The JSON "code" picks the outcome.
 * Code 0 tells the phone page the code was sent and hides the overlay. Codes -1 through -5 and any
 * other value map to local error texts, which a non-empty server "message" overrides. Every other
 * path hides the overlay and shows an error.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login.data.LoginResponseCallback;
import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeCallback extends LoginResponseCallback {
    final LoginManager owner;

    SmsCodeCallback(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        LogUtil.i("sendPhoneSms2GetAuthCode onSuccess" + response);
        String message = "获取验证码失败";
        if (response != null) {
            try {
                JSONObject jSONObject = new JSONObject((String) response.result);
                int code = jSONObject.getInt("code");
                String str = jSONObject.optString("message", null);
                // For example, code -3 with message "{}" shows the local too-frequent text, while
                // code -3 with a real message shows that message. Code 7 falls through to the
                // unknown-error text.
                if (code != -5) {
                    if (code != -4) {
                        if (code != -3) {
                            if (code != -2) {
                                if (code != -1) {
                                    if (code == 0) {
                                        this.owner.phonePage.onCodeSent();
                                        this.owner.hideOverlay();
                                        return;
                                    }
                                    message = "获取验证失败：未知错误";
                                } else {
                                    message = "手机号格式错误";
                                }
                            } else {
                                message = "请求频率限制";
                            }
                        } else {
                            message = "请求验证码太频繁，请稍后";
                        }
                    } else {
                        message = "短信发送失败";
                    }
                } else {
                    message = "该手机号已被注册";
                }
                // A server-supplied message takes precedence over the local one
                if (!TextUtils.isEmpty(str)) {
                    if (!str.equalsIgnoreCase("{}")) {
                        message = str;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.owner.hideOverlay();
            this.owner.showErrorMessage(message);
            return;
        }
        this.owner.hideOverlay();
        this.owner.showErrorMessage(message);
    }

    @Override
    public void onFailure(HttpException error, String desc) {
        super.onFailure(error, desc);
        LogUtil.i("sendPhoneSms2GetAuthCode onFailure" + desc);
        this.owner.hideOverlay();
        // The raw failure description is shown as it is.
        this.owner.showErrorMessage(desc);
    }
}
