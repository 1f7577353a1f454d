/*
 * Thread body that moves input focus to the input field of the login page's password field.
 */
package com.velretia.sdk.login;

class FocusRequestThread extends Thread {
    final LoginManager loginManager;

    FocusRequestThread(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void run() {
        this.loginManager.loginPage.passwordField.inputField.requestFocus();
    }
}
