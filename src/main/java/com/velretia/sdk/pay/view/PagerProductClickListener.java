package com.velretia.sdk.pay.view;

import android.view.View;
import android.widget.Toast;

import com.velretia.sdk.pay.channel.PayChannel;
import com.velretia.sdk.pay.channel.PayChannelRecorder;

/**
 * 竖屏渠道的点击：与 ProductClickListener 相同。
 */
class PagerProductClickListener implements View.OnClickListener {
    final PayPagerView payView;

    PagerProductClickListener(PayPagerView payView) {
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
