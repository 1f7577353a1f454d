/*
 * Serves PayPagerView's prebuilt page layouts to a ViewPager. The layout at a position is added to
 * the container when instantiated and removed by position when destroyed. Because the layout
 * object itself is the page key, isViewFromObject compares by identity. Pages are not rebuilt
 * here, so the same views are reused as the user swipes.
 */
package com.velretia.sdk.pay.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class PagerItemAdapter extends PagerAdapter {
    final PayPagerView pagerView;

    PagerItemAdapter(PayPagerView pagerView) {
        this.pagerView = pagerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) pagerView.pageItems.get(position));
    }

    @Override
    public int getCount() {
        return pagerView.pageItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) pagerView.pageItems.get(position));
        return pagerView.pageItems.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
