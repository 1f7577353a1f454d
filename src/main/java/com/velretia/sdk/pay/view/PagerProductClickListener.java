package com.velretia.sdk.pay.view;

/**
 * 竖屏渠道的点击：与 ProductClickListener 相同。
 */
class PagerProductClickListener extends ProductClickListener {

    PagerProductClickListener(PayPagerView payView) {
        super(payView);
    }
}
