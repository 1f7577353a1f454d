package com.velretia.sdk.pay.view;

import android.support.v4.view.ViewPager;

/**
 * 翻页时选中对应的指示点。
 */
class PagerIndicatorListener extends ViewPager.SimpleOnPageChangeListener {
    final PayPagerView pagerView;

    PagerIndicatorListener(PayPagerView pagerView) {
        this.pagerView = pagerView;
    }

    @Override
    public void onPageSelected(int position) {
        pagerView.indicator.selectPoint(position);
    }
}
