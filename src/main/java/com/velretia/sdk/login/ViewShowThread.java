package com.velretia.sdk.login;

import android.view.View;

import com.velretia.sdk.login2.BasePanel;

/**
 * Makes the view visible and then shows the page stored in its tag.
 */
class ViewShowThread extends Thread {
    final LoginManager owner;
    final View view;

    ViewShowThread(LoginManager loginManager, View view) {
        this.owner = loginManager;
        this.view = view;
    }

    @Override
    public void run() {
        // The tag must hold a BasePanel, or the cast throws.
        this.view.setVisibility(View.VISIBLE);
        // Runs on whatever thread starts it; the view is changed from that thread.
        this.owner.postPageShow((BasePanel) this.view.getTag());
    }
}
