/*
 * Handles login panel events for LoginManager. Submit validates in a fixed order: username
 * present, username format, saved-account mode, password present, password format, then the
 * agreement in mode 4. It stops at the first failure with a dialog and usually a refocus. Only a
 * fully valid entry stores pendingUserName and pendingPassword and starts authorization behind a
 * loading page. Switching mode opens the phone page or returns to it.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.account.AccountStore;
import com.velretia.sdk.login2.BasePanel;
import com.velretia.sdk.login2.LoginPanel;
import com.velretia.sdk.utils.DialogUtil;

import java.util.ArrayList;

class LoginListener implements LoginPanel.LoginPanelListener {

    final LoginManager owner;

    LoginListener(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public void onRegister(LoginPanel panel) {
        this.owner.showNameRegisterPage();
    }

    @Override
    public void onModeChanged(LoginPanel panel, int mode) {
        // When the current page was opened from the phone page, handleBack returns to that page.
        // Otherwise a new phone page opens with an empty number.
        BasePanel parent = this.owner.currentPage.getParent();
        if (parent != null && parent == this.owner.phonePage) {
            this.owner.handleBack();
        } else {
            this.owner.showPhonePage("");
        }
    }

    @Override
    public ArrayList loadAccounts(LoginPanel panel) {
        return this.owner.loadAccounts();
    }

    @Override
    public void onSubmit(LoginPanel panel, int mode, String username, String password) {

        if (TextUtils.isEmpty(username)) {
            DialogUtil.show(this.owner.context, "请输入用户名");
            panel.usernameField.inputField.requestFocus();
            return;
        }

        if (!this.owner.checkAccountFormat(username, mode)) {
            DialogUtil.show(this.owner.context, "用户名格式不对\n请输入3-20位字母或数字");
            panel.usernameField.inputField.requestFocus();
            return;
        }

        // Mode 3 logs in with a saved account instead of a typed password
        if (mode == 3) {
            // The saved account is looked up by username in owner.savedAccounts. When none
            // matches, both fields are cleared so the user must log in again. The password is
            // never checked on this path.
            AccountInfo info = AccountStore.findByUsername(this.owner.savedAccounts, username);
            if (info == null) {
                DialogUtil.show(this.owner.context, "请重新登录");
                panel.usernameField.inputField.setText("");
                panel.passwordField.inputField.setText("");
                return;
            } else {
                this.owner.autoLogin(info, false);
                return;
            }
        }

        if (TextUtils.isEmpty(password)) {
            DialogUtil.show(this.owner.context, "请输入密码");
            panel.passwordField.inputField.requestFocus();
            return;
        }

        if (!this.owner.isValidPassword(password)) {
            DialogUtil.show(this.owner.context, "密码格式不对\n请输入6-20字母或数字");
            panel.passwordField.inputField.requestFocus();
            return;
        }

        // The agreement box is required only in mode 4, and other modes skip this check.
        if (mode == 4 && !panel.agreementNotice.isChecked()) {
            DialogUtil.show(this.owner.context, "请您确认是否同意《隐私协议》");
            return;
        }

        this.owner.pendingUserName = username;
        this.owner.pendingPassword = password;
        this.owner.hideKeyboard(panel.passwordField.inputField);

        LoginManager.LoginParams loginParams = this.owner.new LoginParams();
        loginParams.account = username;
        loginParams.password = password;

        String loadingText;
        // MODE_REGISTER maps to action 4 with the registration loading text. Every other mode
        // reaching this point uses action 1.
        if (mode == LoginPanel.MODE_REGISTER) {
            loginParams.action = 4;
            loadingText = "注册中...";
        } else {
            loginParams.action = 1;
            loadingText = "登录中...";
        }

        this.owner.showLoadingPage(loadingText);
        this.owner.startAuthorization(loginParams);
    }

    @Override
    public void onAccountRemoved(LoginPanel panel, AccountInfo info) {
        LoginManager loginManager = this.owner;
        // accountsLoaded is reset even when info is null, and only a non-null account changes the
        // cache. The suid match ignores case, so "ab12" equals a stored "AB12".
        loginManager.accountsLoaded = false;
        if (info != null) {
            loginManager.userCache.removeAccount(info);
            // Drop the current-account slot when it still points at this user
            AccountInfo currentAccount = this.owner.userCache.loadAccount(AccountStore.userKey);
            if (currentAccount != null && ((info.suid + "").equalsIgnoreCase(currentAccount.suid))) {
                this.owner.userCache.saveAccountJson(null, AccountStore.userKey);
            }
        }
    }

    @Override
    public void onPhoneHintClick(LoginPanel panel) {
        this.owner.showPhoneRegisterPage();
    }


}
