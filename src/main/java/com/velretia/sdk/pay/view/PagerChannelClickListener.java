package com.velretia.sdk.pay.view;

/**
 * A click on a portrait channel: the same as ChannelClickListener.
 */
class PagerChannelClickListener extends ChannelClickListener {

    /**
     * Adds nothing; portrait clicks behave exactly as landscape ones.
     */
    PagerChannelClickListener(PayPagerView payView) {
        super(payView);
    }
}
