package com.velretia.sdk.pay.view;

import android.content.Context;
import android.view.View;

import com.velretia.sdk.pay.PayOrder;

/**
 * 渠道列表视图的基类；host 是显示它的页面。
 */
public abstract class BasePayView {
    protected Context context;
    Page host;
    PayOrder payInfo;

    public BasePayView(Context context) {
        this.context = context;
    }

    public abstract View getView();

    public void onDestroy() {
    }
}
