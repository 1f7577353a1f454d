package com.velretia.sdk.pay.view;

/**
 * A click on a portrait channel: the same as ProductClickListener.
 */
class PagerProductClickListener extends ProductClickListener {

    PagerProductClickListener(PayPagerView payView) {
        super(payView);
    }
}
