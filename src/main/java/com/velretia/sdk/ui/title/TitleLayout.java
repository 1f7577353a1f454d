/*
 * A title bar that inflates its layout, finds the back, close and title children, and then sets
 * them up from XML attributes. Here inflation comes before the attributes are read, and both
 * finish before visibility and text are applied. When the attributes are absent, back is hidden,
 * close is shown and the title is empty.
 */
package com.velretia.sdk.ui.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velretia.sdk.ui.ResUtil;

public class TitleLayout extends RelativeLayout {

    private RelativeLayout backView;
    private RelativeLayout closeView;
    private TextView titleView;

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化布局
        LayoutInflater.from(context).inflate(ResUtil.getLayoutId("pay_main_title"), this);
        backView = (RelativeLayout) findViewById(ResUtil.getId("rl_title_back"));
        closeView = (RelativeLayout) findViewById(ResUtil.getId("rl_title_close"));
        titleView = (TextView) findViewById(ResUtil.getId("tv_title"));
        // 获取设置参数
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResUtil.getStyleable("TitleLayout"), defStyle, 0);
        // Defaults to false, so the back area appears only when the attribute explicitly enables
        // it.
        boolean useback = typedArray.getBoolean(ResUtil.getStyleableId("TitleLayout_useback"), false);
        // Defaults to true, so the close area shows unless the attribute turns it off.
        boolean useclose = typedArray.getBoolean(ResUtil.getStyleableId("TitleLayout_useclose"), true);
        String title = typedArray.getString(ResUtil.getStyleableId("TitleLayout_title"));
        typedArray.recycle();
        // GONE also removes the hidden area's space from the layout, unlike INVISIBLE.
        backView.setVisibility(useback ? VISIBLE : GONE);
        closeView.setVisibility(useclose ? VISIBLE : GONE);
        // A missing title clears any text the layout gave the view instead of keeping it.
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }
}
