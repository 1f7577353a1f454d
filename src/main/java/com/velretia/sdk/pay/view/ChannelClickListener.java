/*
 * Handles a tap on a payment-channel item in a BasePayView, using the PayChannel stored in the
 * view's tag when the item was built. The tap is ignored if there is no tag or no order yet. An
 * unavailable channel shows its tip in a long toast. Otherwise the channel pays and its config id
 * goes to PayChannelRecorder.record.
 */
package com.velretia.sdk.pay.view;

import android.view.View;
import android.widget.Toast;

import com.velretia.sdk.pay.channel.PayChannel;
import com.velretia.sdk.pay.channel.PayChannelRecorder;

class ChannelClickListener implements View.OnClickListener {
    final BasePayView payView;

    ChannelClickListener(BasePayView payView) {
        this.payView = payView;
    }

    @Override
    public void onClick(View view) {
        PayChannel item = (PayChannel) view.getTag();
        if (item == null || payView.payInfo == null) {
            return;
        }

        if (!item.isAvailable(payView.host.getContext())) {
            Toast.makeText(payView.host.getContext(), item.getUnavailableTip(payView.host), Toast.LENGTH_LONG).show();
            return;
        }

        item.pay(payView.host, payView.payInfo);
        PayChannelRecorder.record(payView.context, item.getConfig().id);
    }
}
