package com.velretia.sdk.pay.view;

import android.content.Context;
import android.view.View;

import com.velretia.sdk.pay.PayOrder;

/**
 * Base class of the channel list views; host is the page that shows it.
 */
public abstract class BasePayView {
    protected Context context;
    /**
     * Null until ChannelPage sets it after the view is built.
     */
    Page host;
    /**
     * Null until setPayInfo; ChannelClickListener ignores clicks before then.
     */
    PayOrder payInfo;

    public BasePayView(Context context) {
        this.context = context;
    }

    public abstract View getView();

    public void onDestroy() {
    }
}
