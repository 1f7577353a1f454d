package com.velretia.sdk.pay.view;

import android.support.v4.view.ViewPager;

/**
 * Selects the matching indicator dot when the page turns.
 */
class PagerIndicatorListener extends ViewPager.SimpleOnPageChangeListener {
    final PayPagerView pagerView;

    PagerIndicatorListener(PayPagerView pagerView) {
        this.pagerView = pagerView;
    }

    @Override
    public void onPageSelected(int position) {
        // The page index is also the dot index.
        pagerView.indicator.selectPoint(position);
    }
}
