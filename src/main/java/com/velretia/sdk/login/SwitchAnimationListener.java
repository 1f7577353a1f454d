package com.velretia.sdk.login;

import android.view.View;
import android.view.animation.Animation;

import com.velretia.sdk.login2.BasePanel;

/**
 * Ends a page switch: the old page is hidden, switching is allowed again, and the new page is
 * announced as shown.
 */
class SwitchAnimationListener implements Animation.AnimationListener {
    final LoginManager loginManager;
    final View oldView;
    final View newView;

    SwitchAnimationListener(LoginManager loginManager, View oldView, View newView) {
        this.loginManager = loginManager;
        this.oldView = oldView;
        this.newView = newView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.loginManager.animating = false;
        // The old page is hidden only here, so it stays visible while the animation plays.
        this.oldView.setVisibility(View.GONE);
        // The new view's tag must be its BasePanel; a tag of another type throws
        // ClassCastException.
        this.loginManager.postPageShow((BasePanel) this.newView.getTag());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
