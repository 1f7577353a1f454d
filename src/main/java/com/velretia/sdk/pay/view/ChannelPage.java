package com.velretia.sdk.pay.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.velretia.sdk.pay.PayOrder;

import java.util.List;

/**
 * 选择支付渠道的页面：横屏为两行列表（第二行可展开），竖屏为分页列表。
 */
class ChannelPage extends Page {
    private final BasePayView payView;

    ChannelPage(Context context, PayOrder order, List channels) {
        super(context);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PayMainView view = new PayMainView(context);
            view.setPayInfo(order);
            view.bindProducts(channels);
            payView = view;
        } else {
            PayPagerView view = new PayPagerView(context);
            view.setPayInfo(order);
            view.bindPages(channels);
            payView = view;
        }
        payView.host = this;
    }

    @Override
    public View getView() {
        return payView.getView();
    }

    @Override
    public void release() {
        payView.onDestroy();
    }
}
