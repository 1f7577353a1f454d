/*
 * Turns account panel events into LoginManager actions. Closing returns to quick login, and
 * removing a saved account clears it from the user cache. Submitting with no password routes to
 * another page, while a full submit starts authorization with action 11.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.account.AccountStore;
import com.velretia.sdk.login2.AccountPanel;
import com.velretia.sdk.utils.DialogUtil;

import java.util.ArrayList;

class AccountLoginListener implements AccountPanel.AccountPanelListener {
    final LoginManager owner;

    AccountLoginListener(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public void onClose(AccountPanel panel) {
        this.owner.showQuickLogin(true);
    }

    @Override
    public void onLoginResult(AccountPanel panel, AccountInfo info) {
        LoginManager loginManager = this.owner;
        loginManager.accountsLoaded = false;
        if (info != null) {
            loginManager.userCache.removeAccount(info);
            // Drop the current-account slot when it still points at this user
            AccountInfo currentAccount = owner.userCache.loadAccount(AccountStore.userKey);
            // Appending "" turns info.suid into text, and a null suid becomes "null". The
            // case-insensitive match makes "ab12" equal a stored "AB12". A null stored suid never
            // matches.
            if (currentAccount != null && ((info.suid + "").equalsIgnoreCase(currentAccount.suid))) {
                owner.userCache.saveAccountJson(null, AccountStore.userKey);
            }
        }
    }

    @Override
    public void onSubmit(AccountPanel panel, String username, String password) {
        // An empty password means the user only picked a name. A phone-number name opens the phone
        // page and any other name opens the login page, each prefilled with that name.
        if (TextUtils.isEmpty(password)) {
            if (this.owner.isPhoneNumber(username)) {
                this.owner.showPhonePage(username);
            } else {
                this.owner.showLoginPage(username);
            }
            return;
        }
        if (!this.owner.checkAccountFormat(username, 1)) {
            DialogUtil.show(this.owner.context, "用户名格式不对\n请输入3-20位字母或数字");
            panel.usernameView.inputField.requestFocus();
            return;
        }
        owner.pendingUserName = username;
        owner.pendingPassword = password;
        LoginManager.LoginParams loginParams = owner.new LoginParams();
        loginParams.account = username;
        loginParams.password = password;
        loginParams.action = 11;
        this.owner.showLoadingPage("登录中...");
        this.owner.startAuthorization(loginParams);
    }

    @Override
    public ArrayList getAccounts(AccountPanel panel) {
        return this.owner.loadAccounts();
    }
}
