package com.velretia.sdk.pay.view;

import android.support.v4.view.ViewPager;

/**
 * Page-change listener of the portrait pager (removed on destroy); a page turn only needs the
 * indicator dots to follow, which PagerIndicatorListener does.
 */
class PagerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    /**
     * Overrides nothing, so page turns run no code here.
     */
    final PayPagerView pagerView;

    PagerPageChangeListener(PayPagerView pagerView) {
        this.pagerView = pagerView;
    }
}
