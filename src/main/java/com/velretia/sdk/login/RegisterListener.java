/*
 * Handles the account registration panel. Submit checks the agreement, the username format in
 * register mode and the password, then stores pending credentials and starts registration behind a
 * loading page. Send-code treats the username field as a phone number and requests a login code
 * for it. Removing an account clears it from the cache, and also the current-account slot if it
 * matches.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.account.AccountStore;
import com.velretia.sdk.login2.LoginPanel;
import com.velretia.sdk.login2.RegisterPanel;
import com.velretia.sdk.utils.DialogUtil;

import java.util.ArrayList;

class RegisterListener implements RegisterPanel.RegisterPanelListener {
    final LoginManager owner;

    RegisterListener(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public void onBack(RegisterPanel registerPanel) {
        this.owner.showNameRegisterPage();
    }

    @Override
    public void onSkip(RegisterPanel registerPanel, int skipFrom) {
    }

    @Override
    public void onSubmit(RegisterPanel registerPanel, int type, String userName, String password) {
        // The agreement is checked before any field, so an unchecked box hides format errors.
        // Empty fields get no separate check and go straight to checkAccountFormat and
        // isValidPassword.
        if (!registerPanel.agreementBox.isChecked()) {
            DialogUtil.show(this.owner.context, "请您确认是否同意《隐私协议》");
        } else if (!this.owner.checkAccountFormat(userName, LoginPanel.MODE_REGISTER)) {
            DialogUtil.show(this.owner.context, "用户名格式不对\n请输入3-20位字母或数字");
            registerPanel.usernameView.inputField.requestFocus();
        } else if (!this.owner.isValidPassword(password)) {
            DialogUtil.show(this.owner.context, "密码格式不对\n请输入6-20字母或数字");
            registerPanel.passwordView.inputField.requestFocus();
        } else {
            this.owner.pendingUserName = userName;
            this.owner.pendingPassword = password;
            this.owner.hideKeyboard(registerPanel.passwordView.inputField);
            LoginManager.LoginParams loginParams = this.owner.new LoginParams();
            loginParams.account = userName;
            loginParams.password = password;
            // Type 4 with showResult set marks an account registration.
            loginParams.action = 4;
            loginParams.showResult = true;
            this.owner.showLoadingPage("注册中...");
            this.owner.startAuthorization(loginParams);
        }
    }

    @Override
    public void onSendCode(RegisterPanel registerPanel, String accountId) {
        // The username field doubles as the phone input here, which is why failures refocus
        // usernameView.
        if (TextUtils.isEmpty(accountId)) {
            DialogUtil.show(this.owner.context, "请输入手机号");
            registerPanel.usernameView.inputField.requestFocus();
        } else if (!this.owner.isPhoneNumber(accountId)) {
            DialogUtil.show(this.owner.context, "手机号格式不对");
            registerPanel.usernameView.inputField.requestFocus();
        } else {
            this.owner.sendPhoneCodeLogin(accountId);
        }
    }

    @Override
    public void onLoginResult(RegisterPanel registerPanel, AccountInfo accountInfo) {
        LoginManager loginManager = this.owner;
        // accountsLoaded is reset on every call, and with a null account nothing else changes.
        // Appending "" turns the suid into text whatever its type, and the match ignores case.
        loginManager.accountsLoaded = false;
        if (accountInfo != null) {
            loginManager.userCache.removeAccount(accountInfo);
            // Drop the current-account slot when it still points at this user
            AccountInfo currentAccount = owner.userCache.loadAccount(AccountStore.userKey);
            if (currentAccount != null && ((accountInfo.suid + "").equalsIgnoreCase(currentAccount.suid))) {
                owner.userCache.saveAccountJson(null, AccountStore.userKey);
            }
        }
    }

    @Override
    public void onClose(RegisterPanel registerPanel) {
        // Closing this panel opens the phone registration page and does not simply dismiss it.
        this.owner.showPhoneRegisterPage();
    }

    @Override
    public ArrayList getAccounts(RegisterPanel panel) {
        return this.owner.loadAccounts();
    }

}
