/*
 * Rotates PayMainView's expand arrow in step with the second channel list. Just before the list
 * opens, the arrow turns from 0 to -180 degrees, and just before it closes it turns back. Both
 * turns use the list's own duration so the two animations finish together. The other expand events
 * are ignored.
 */
package com.velretia.sdk.pay.view;

import com.velretia.sdk.ui.expand.ExpandListener;

class ExpandStateListener implements ExpandListener {
    final PayMainView payView;

    ExpandStateListener(PayMainView payView) {
        this.payView = payView;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onPreOpen() {
        payView.createRotationAnimator(payView.expandButton, 0, -180,
                payView.secondList.getDuration()).start();
    }

    @Override
    public void onPreClose() {
        payView.createRotationAnimator(payView.expandButton, -180, 0,
                payView.secondList.getDuration()).start();
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }
}
