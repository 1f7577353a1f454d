package com.velretia.sdk.pay.view;

import android.support.v4.view.ViewPager;

/**
 * 竖屏分页的翻页监听（销毁时移除）；翻页本身只需指示点跟随，由 PagerIndicatorListener 完成。
 */
class PagerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final PayPagerView pagerView;

    PagerPageChangeListener(PayPagerView pagerView) {
        this.pagerView = pagerView;
    }
}
