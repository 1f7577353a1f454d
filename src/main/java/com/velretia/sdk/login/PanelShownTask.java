package com.velretia.sdk.login;

import com.velretia.sdk.login2.BasePanel;

/**
 * Runs shortly after a page is shown: the panel is laid out again, so the height that the page
 * switch set on it takes effect.
 */
class PanelShownTask implements Runnable {
    final LoginManager loginManager;
    final BasePanel page;

    PanelShownTask(LoginManager loginManager, BasePanel page) {
        this.loginManager = loginManager;
        this.page = page;
    }

    @Override
    public void run() {
        // Skipped if the container is gone or another page was shown before this ran.
        if (this.loginManager.rootContainer != null && this.loginManager.currentPage == this.page) {
            this.loginManager.rootContainer.requestLayout();
        }
    }
}
