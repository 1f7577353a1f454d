/*
 * Runnable meant for the UI thread that closes the captcha by dismissing the shared LoginDialog
 * instance.
 */
package com.lanvelor.fnsdk.core.commonweb.captcha;

import com.lanvelor.common.fn.web.LoginDialog;

class CloseCaptchaTask implements Runnable {

    final FNCaptchaManager manager;

    CloseCaptchaTask(FNCaptchaManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        LoginDialog.getInstance().dismiss();
    }
}
