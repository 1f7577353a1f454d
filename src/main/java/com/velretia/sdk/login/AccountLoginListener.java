package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login.account.AccountInfo;
import com.velretia.sdk.login.account.AccountStore;
import com.velretia.sdk.login2.AccountPanel;
import com.velretia.sdk.utils.DialogUtil;

import java.util.ArrayList;

/**
 * Bridges the account panel's events to the owning LoginManager; every action is delegated to it,
 * so this class keeps no state of its own.
 */
class AccountLoginListener implements AccountPanel.AccountPanelListener {
    final LoginManager owner;

    AccountLoginListener(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public void onClose(AccountPanel panel) {
        LoginManager.setAccountListVisible(this.owner, true);
    }

    @Override
    public void onLoginResult(AccountPanel panel, AccountInfo info) {
        LoginManager loginManager = this.owner;
        // Clearing the flag makes the next account lookup reload the list instead of reusing a
        // stale copy.
        loginManager.accountsLoaded = false;
        if (info != null) {
            loginManager.userCache.put(info);
            // Drop the current-account slot when it still points at this user
            AccountInfo currentAccount = owner.userCache.get(AccountStore.CURRENT_ACCOUNT_KEY);
            // The numeric-or-text userId is turned into a string so it compares case-insensitively
            // with the stored one.
            if (currentAccount != null && ((info.userId + "").equalsIgnoreCase(currentAccount.userId))) {
                owner.userCache.put(null, AccountStore.CURRENT_ACCOUNT_KEY);
            }
        }
    }

    @Override
    public void onSubmit(AccountPanel panel, String username, String password) {
        // An empty password does not count as a failed login: a phone-number-shaped name goes to
        // the phone page and anything else to the login page, prefilled.
        if (TextUtils.isEmpty(password)) {
            if (this.owner.isPhoneNumber(username)) {
                this.owner.showPhonePage(username);
            } else {
                LoginManager.showLoginPageFor(this.owner, username);
            }
            return;
        }
        // Mode 1 is passed as a fixed value here, whatever mode the panel itself is in.
        boolean formatValid = LoginManager.checkAccountFormat(this.owner, username, 1);
        if (!formatValid) {
            DialogUtil.show(this.owner.context, "用户名格式不对\n请输入3-20位字母或数字");
            panel.usernameView.input.requestFocus();
            return;
        }
        // The pending name and password are kept so the success handler can reuse them after the
        // request returns.
        owner.pendingUserName = username;
        owner.pendingPassword = password;
        LoginManager.LoginParams loginParams = owner.new LoginParams();
        loginParams.username = username;
        loginParams.password = password;
        // Type 11 marks a password login started from the account panel.
        loginParams.loginType = 11;
        LoginManager.showLoadingMessage(this.owner, "登录中...");
        LoginManager.startLogin(this.owner, loginParams);
    }

    @Override
    public ArrayList getAccounts(AccountPanel panel) {
        return this.owner.loadAccounts();
    }
}
