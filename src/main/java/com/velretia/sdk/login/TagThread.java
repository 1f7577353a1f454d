/*
 * Calls postPageShow on a new thread with the BasePanel stored as the view's tag; any other tag
 * type makes the cast throw.
 */
package com.velretia.sdk.login;

import android.view.View;

import com.velretia.sdk.login2.BasePanel;

class TagThread extends Thread {
    final LoginManager owner;
    final View view;

    TagThread(LoginManager loginManager, View view) {
        this.owner = loginManager;
        this.view = view;
    }

    @Override
    public void run() {
        this.owner.postPageShow((BasePanel) this.view.getTag());
    }
}
