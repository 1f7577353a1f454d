/*
 * Result page inflated from a layout, with its title and content set once at construction. The
 * button's click handler comes from the caller, so the caller decides whether the screen closes
 * directly or asks first.
 */
package com.velretia.sdk.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velretia.sdk.ui.ResUtil;

/**
 * The pay result page: a title, a description and the "返回游戏" button.
 */
class ResultPage extends Page {
    private final View view;

    ResultPage(Context context, String title, String content, View.OnClickListener onBack) {
        super(context);
        view = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("pay_result"), null);
        ((TextView) view.findViewById(ResUtil.getId("tv_title"))).setText(title);
        ((TextView) view.findViewById(ResUtil.getId("tv_content"))).setText(content);
        view.findViewById(ResUtil.getId("btn_exit")).setOnClickListener(onBack);
    }

    @Override
    public View getView() {
        return view;
    }
}
