/*
 * Handles the four browser buttons by comparing the clicked view with the button fields of the
 * PopFNWebActivity it holds. Back and forward only move when the history allows. Refresh starts a
 * spin on its icon and reloads the page. Close finishes the activity.
 */
package com.lanvelor.fnsdk.core.commonweb.popweb;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * The browser's buttons: back and forward in the history, refresh (the icon turns until the page
 * has loaded), close.
 */
class PopWebClickListener implements View.OnClickListener {

    final PopFNWebActivity activity;

    PopWebClickListener(PopFNWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every button does nothing while the activity has no WebView.
        if (activity.webView == null) {
            return;
        }
        if (v == activity.backButton) {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            }
        } else if (v == activity.forwardButton) {
            if (activity.webView.canGoForward()) {
                activity.webView.goForward();
            }
        } else if (v == activity.refreshButton) {
            // The spin pivots on the icon's centre, with 0.5 relative to the view on each axis.
            RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spin.setDuration(800);
            // Repeats without end; this listener never stops it.
            spin.setRepeatCount(Animation.INFINITE);
            activity.refreshButton.startAnimation(spin);
            activity.webView.reload();
        } else if (v == activity.closeButton) {
            activity.finish();
        }
    }
}
