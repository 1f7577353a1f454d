/*
 * Opens or closes PayMainView's second channel list each time the bar it is attached to is tapped.
 */
package com.velretia.sdk.pay.view;

import android.view.View;

class ExpandToggleListener implements View.OnClickListener {
    final PayMainView payView;

    ExpandToggleListener(PayMainView payView) {
        this.payView = payView;
    }

    @Override
    public void onClick(View view) {
        payView.secondList.toggle();
    }
}
