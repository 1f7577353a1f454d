/*
 * Handles an SMS code request made for a given phone number. Code 0 opens the SMS page for that
 * number and passes it any SMS number and content from the response. Every other outcome hides the
 * overlay and shows an error. Codes -1 through -5 and unknown values map to local texts, which a
 * server "message" replaces unless it is empty or "{}".
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login.data.LoginResponseCallback;
import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeWithPhoneCallback extends LoginResponseCallback {
    final LoginManager owner;
    /**
     * This is the number the code was requested for, used to open the SMS page once the server
     * confirms.
     */
    final String phone;

    SmsCodeWithPhoneCallback(LoginManager loginManager, String phone) {
        this.owner = loginManager;
        this.phone = phone;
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
                if (code != -5) {
                    if (code != -4) {
                        if (code != -3) {
                            if (code != -2) {
                                if (code != -1) {
                                    if (code == 0) {
                                        this.owner.showSmsPage(this.phone, true);
                                        // optString returns an empty string for a missing key, so
                                        // sms_number is checked for emptiness. sms_content is
                                        // passed even when empty.
                                        if (!TextUtils.isEmpty(jSONObject.optString("sms_number"))) {
                                            this.owner.smsCodePage.setSmsTarget(jSONObject.optString("sms_number"), jSONObject.optString("sms_content"));
                                        }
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
                    // A server message overrides this and the texts above. For example, code -5
                    // with message "{}" keeps the local already-registered text.
                    message = "该手机号已被注册";
                }
                // A server-supplied message takes precedence over the local one
                if (!TextUtils.isEmpty(str)) {
                    if (!str.equalsIgnoreCase("{}")) {
                        message = str;
                    }
                }
            } catch (JSONException e) {
                // Parse failures keep the default failure text and fall through to the error
                // display below.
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
        this.owner.showErrorMessage(desc);
    }
}
