/*
 * On a tap of the title close button, passes the host's own host from PayMainView to
 * PageCloser.close.
 */
package com.velretia.sdk.pay.view;

import android.view.View;

class PayMainCloseListener implements View.OnClickListener {
    final PayMainView payView;

    PayMainCloseListener(PayMainView payView) {
        this.payView = payView;
    }

    @Override
    public void onClick(View view) {
        PageCloser.close(payView.host.getHost());
    }
}
