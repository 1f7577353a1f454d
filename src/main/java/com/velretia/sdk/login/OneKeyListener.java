package com.velretia.sdk.login;

import com.velretia.sdk.login2.OneKeyPanel;

/**
 * Routes the one-key panel buttons to LoginManager pages; an empty string opens a page with no
 * number prefilled.
 */
class OneKeyListener implements OneKeyPanel.OneKeyPanelListener {

    final LoginManager owner;


    OneKeyListener(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public void onOneKeyRegisterClick(OneKeyPanel panel) {
        // One-key registration opens the quick registration page; it does not log in directly.
        this.owner.showQuickRegister();
    }

    @Override
    public void onPhoneLoginClick(OneKeyPanel panel) {
        this.owner.showPhonePage("");
    }

    @Override
    public void onAccountLoginClick(OneKeyPanel panel) {
        this.owner.showLoginPage("");
    }
}
