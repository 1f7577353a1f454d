package com.velretia.sdk.pay.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.velretia.sdk.pay.PayOrder;

import java.util.List;

/**
 * The page for choosing a pay channel: a two-row list in landscape (the second row expands), a
 * paged list in portrait.
 */
class ChannelPage extends Page {
    private final BasePayView payView;

    ChannelPage(Context context, PayOrder order, List channels) {
        super(context);
        // Orientation is read once here; the layout is not rebuilt on rotation.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PayMainView view = new PayMainView(context);
            view.setPayInfo(order);
            view.bindChannels(channels);
            payView = view;
        } else {
            PayPagerView view = new PayPagerView(context);
            view.setPayInfo(order);
            view.bindPages(channels);
            payView = view;
        }
        // Set after setPayInfo and binding; clicks need it for the context and the page stack.
        payView.host = this;
    }

    @Override
    public View getView() {
        return payView.getView();
    }

    @Override
    public void release() {
        // Lets the chosen list view release its listeners.
        payView.onDestroy();
    }
}
