/*
 * Loading page built from an inflated layout. Its text view is looked up once in the constructor,
 * so setMessage can change the text while the page stays shown, for example as an order moves from
 * being placed to being queried.
 */
package com.velretia.sdk.pay.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velretia.sdk.ui.ResUtil;

/**
 * A loading page with a text (while an order is placed or queried).
 */
public class MessagePage extends LoadingPage {
    private final View view;
    private final TextView text;

    public MessagePage(Activity activity) {
        super(activity);
        view = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId("load_order"), null);
        text = (TextView) view.findViewById(ResUtil.getId("tv_load_text"));
    }

    @Override
    public void setMessage(String message) {
        text.setText(message);
    }

    @Override
    public View getView() {
        return view;
    }
}
