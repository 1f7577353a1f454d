/*
 * Handles the phone-code login view. Sending a code and submitting both need a non-empty,
 * well-formed phone number. A valid submit also needs a code, then logs in with action 10, passing
 * the code as password plus a generated six-digit phonePassword. Back opens name registration, and
 * skip opens the login page or returns to it.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.account.AccountStore;
import com.velretia.sdk.login2.AccountListView;
import com.velretia.sdk.login2.BasePanel;
import com.velretia.sdk.utils.DialogUtil;

import java.util.ArrayList;

class PhoneLoginListener implements AccountListView.AccountListListener {
    final LoginManager owner;

    PhoneLoginListener(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public void onBack(AccountListView accountListView) {
        this.owner.showNameRegisterPage();
    }

    @Override
    public void onClose(AccountListView accountListView) {
    }

    @Override
    public void onSkip(AccountListView accountListView, int jumpType) {
        // If the current page sits on the login page, handleBack returns to it rather than opening
        // another login page.
        BasePanel parent = this.owner.currentPage.getParent();
        if (parent != null && parent == this.owner.loginPage) {
            this.owner.handleBack();
        } else {
            this.owner.showLoginPage("");
        }
    }

    @Override
    public void onLoginResult(AccountListView accountListView, AccountInfo accountInfo) {
        LoginManager loginManager = this.owner;
        loginManager.accountsLoaded = false;
        if (accountInfo != null) {
            loginManager.userCache.removeAccount(accountInfo);
            // Drop the current-account slot when it still points at this user
            AccountInfo currentAccount = this.owner.userCache.loadAccount(AccountStore.userKey);
            // Appending "" turns the suid into text before a case-insensitive match. A null stored
            // suid never matches, so the slot is kept.
            if (currentAccount != null && ((accountInfo.suid + "").equalsIgnoreCase(currentAccount.suid))) {
                this.owner.userCache.saveAccountJson(null, AccountStore.userKey);
            }
        }
    }

    @Override
    public void onSendCode(AccountListView accountListView, String phoneValue) {
        if (TextUtils.isEmpty(phoneValue)) {
            DialogUtil.show(this.owner.context, "请输入手机号");
            accountListView.phoneView.inputField.requestFocus();
            return;
        }
        if (!this.owner.isPhoneNumber(phoneValue)) {
            DialogUtil.show(this.owner.context, "手机号格式不对");
            accountListView.phoneView.inputField.requestFocus();
            return;
        }
        this.owner.sendPhoneCodeLogin(phoneValue);
    }


    @Override
    public void onSubmit(AccountListView accountListView, int type, String phone, String code) {
        // Pending credentials are cleared first, so a rejected submit leaves them empty instead of
        // holding values from an earlier attempt.
        this.owner.pendingPassword = "";
        this.owner.pendingUserName = "";
        if (!TextUtils.isEmpty(phone)) {
            if (this.owner.isPhoneNumber(phone)) {
                if (TextUtils.isEmpty(code)) {
                    DialogUtil.show(this.owner.context, "请输入验证码");
                    accountListView.codeInput.inputField.requestFocus();
                    return;
                }
                this.owner.hideKeyboard(accountListView.codeInput.inputField);
                LoginManager.LoginParams loginParams = this.owner.new LoginParams();
                loginParams.account = phone;
                loginParams.password = code;
                // pendingPassword gets the generated six-digit value, not the SMS code. After this
                // login, the owner holds the phone number and that value as pending credentials.
                loginParams.phonePassword = this.owner.randomDigits(6);
                this.owner.pendingUserName = phone;
                this.owner.pendingPassword = loginParams.phonePassword;

                loginParams.action = 10;
                this.owner.showLoadingPage("登录中...");
                this.owner.startAuthorization(loginParams);
                return;
            }
            // A malformed number shows a dialog but, unlike the empty case below, does not move
            // focus.
            DialogUtil.show(this.owner.context, "手机号格式不对");
            return;
        }
        DialogUtil.show(this.owner.context, "请输入手机号码");
        accountListView.phoneView.inputField.requestFocus();
    }

    @Override
    public ArrayList getAccounts(AccountListView accountListView) {
        return this.owner.loadAccounts();
    }

}
