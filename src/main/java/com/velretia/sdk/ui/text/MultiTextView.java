/*
 * A compound LinearLayout that reads up to four optional strings from XML attributes and shows
 * each one in its own TextView from an inflated layout. All attributes are read and the TypedArray
 * is recycled before inflation. The child views are then looked up and filled in. A view gets text
 * and is made visible only when its attribute is non-empty. Otherwise it keeps the text and
 * visibility that the layout resource gave it.
 */
package com.velretia.sdk.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.ui.ResUtil;

public class MultiTextView extends LinearLayout {

    private TextView leftView;
    private TextView rightView;
    private TextView lightView;
    private TextView hintView;

    public MultiTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取设置参数
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResUtil.getStyleable("MultiTextView"), defStyle, 0);
        String leftText = typedArray.getString(ResUtil.getStyleableId("MultiTextView_leftText"));
        String lightText = typedArray.getString(ResUtil.getStyleableId("MultiTextView_lightText"));
        String rightText = typedArray.getString(ResUtil.getStyleableId("MultiTextView_rightText"));
        String hintText = typedArray.getString(ResUtil.getStyleableId("MultiTextView_hintText"));
        // Recycling must come after every read, because the TypedArray may not be used once
        // recycled.
        typedArray.recycle();
        // 初始化布局
        LayoutInflater.from(context).inflate(ResUtil.getLayoutId("pay_multi_text"), this);
        // These lookups only succeed after the inflate call above has attached pay_multi_text to
        // this view.
        leftView = (TextView) findViewById(ResUtil.getId("tv_left"));
        rightView = (TextView) findViewById(ResUtil.getId("tv_right"));
        lightView = (TextView) findViewById(ResUtil.getId("tv_light"));
        hintView = (TextView) findViewById(ResUtil.getId("tv_hint"));
        // A missing attribute returns null, which TextUtils.isEmpty treats the same as "". Either
        // way the view is left untouched.
        if (!TextUtils.isEmpty(leftText)) {
            leftView.setText(leftText);
            leftView.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightView.setText(rightText);
            rightView.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(lightText)) {
            lightView.setText(lightText);
            lightView.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(hintText)) {
            hintView.setText(hintText);
            hintView.setVisibility(VISIBLE);
        }
    }
}
