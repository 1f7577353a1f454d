/*
 * Handles the SMS registration view. Submit validates the phone, the SMS code and the password in
 * that order, showing a dialog at the first failure. On success it sends a phone registration with
 * action 6, then shows the loading page. Sending a code either asks the server for one or tries to
 * send the given SMS from the device.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login2.SmsRegisterView;
import com.velretia.sdk.utils.DialogUtil;
import com.velretia.sdk.utils.SmsSender;

class SmsListener implements SmsRegisterView.SmsRegisterListener {
    final LoginManager owner;

    SmsListener(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public void onSubmit(SmsRegisterView view, String phone, String password, String smsCode) {
        if (TextUtils.isEmpty(phone)) {
            DialogUtil.show(this.owner.context, "手机号为空");
        } else if (!this.owner.isPhoneNumber(phone)) {
            DialogUtil.show(this.owner.context, "手机号格式不对");
        } else if (TextUtils.isEmpty(smsCode)) {
            DialogUtil.show(this.owner.context, "请输入短信验证码");
            view.smsView.inputField.requestFocus();
        } else if (!this.owner.isValidCode(smsCode)) {
            DialogUtil.show(this.owner.context, "短信验证码格式不对");
            view.smsView.inputField.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            DialogUtil.show(this.owner.context, "请输入密码");
            view.passwordView.inputField.requestFocus();
        } else if (!this.owner.isValidPassword(password)) {
            DialogUtil.show(this.owner.context, "密码格式不对\n请输入6-20字母或数字");
            view.passwordView.inputField.requestFocus();
        } else {
            // account and phone both carry the number, the SMS code goes in code, and the chosen
            // password goes in password.
            LoginManager.LoginParams loginParams = this.owner.new LoginParams();
            loginParams.action = 6;
            loginParams.account = phone;
            loginParams.phone = phone;
            loginParams.password = password;
            loginParams.code = smsCode;
            this.owner.registerByPhone(loginParams);
            this.owner.showLoadingPage("注册中...");
        }
    }

    @Override
    public void onSendCode(SmsRegisterView view, String phone, String smsNumber, String smsContent, boolean useBuiltInSender) {
        // There are three cases. Without the built-in sender, the server is asked for a code. With
        // it, a missing number or content, or a failed send, shows the manual-send dialog. A null
        // context skips both the send and the dialog.
        if (!useBuiltInSender) {
            this.owner.sendRegCode(phone);
        } else if (!TextUtils.isEmpty(smsNumber) && !TextUtils.isEmpty(smsContent)) {
            // Fall back to asking the user when the SMS could not be sent automatically
            if (this.owner.context != null && !SmsSender.send(this.owner.context, smsNumber, smsContent)) {
                DialogUtil.show(this.owner.context, "请手动发送短信");
            }
        } else if (this.owner.context != null) {
            DialogUtil.show(this.owner.context, "请手动发送短信");
        }
    }
}
