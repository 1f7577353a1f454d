/*
 * On a tap of the title close button, passes the host's own host from PayPagerView to
 * PageCloser.close.
 */
package com.velretia.sdk.pay.view;

import android.view.View;

class PagerCloseListener implements View.OnClickListener {
    final PayPagerView payView;

    PagerCloseListener(PayPagerView payView) {
        this.payView = payView;
    }

    @Override
    public void onClick(View view) {
        PageCloser.close(payView.host.getHost());
    }
}
