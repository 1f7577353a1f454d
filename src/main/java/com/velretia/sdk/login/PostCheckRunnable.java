/*
 * Main-thread task that shows a new SmVerifyDialog on the login manager's context, which it
 * reaches through the NetworkCheckRunnable that posted it.
 */
package com.velretia.sdk.login;

import com.velretia.sdk.xwan.SmVerifyDialog;

class PostCheckRunnable implements Runnable {
    final NetworkCheckRunnable task;

    PostCheckRunnable(NetworkCheckRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        new SmVerifyDialog().show(this.task.loginManager.context);
    }
}
