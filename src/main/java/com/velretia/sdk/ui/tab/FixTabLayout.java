/*
 * A RelativeLayout that inflates a tab row holding an indicator view, then sizes that indicator to
 * one tab's share of its own width on the first measure pass. The constructor must find the tab
 * container and indicator before onMeasure runs, because onMeasure reads both. After the first
 * pass, the measured flag stops the indicator from being resized again.
 */
package com.velretia.sdk.ui.tab;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velretia.sdk.ui.ResUtil;

public class FixTabLayout extends RelativeLayout {

    private LinearLayout tabContainer;
    private View indicator;
    private int tabWidth;
    /**
     * Starts at -1, which is outside every valid tab index.
     */
    private int selectedIndex = -1;
    private boolean animated = false;
    private boolean measured = false;
    private long animDuration = 150;
    private TimeInterpolator interpolator = new DecelerateInterpolator();

    public FixTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化布局
        LayoutInflater.from(context).inflate(ResUtil.getLayoutId("pay_card_tab"), this);
        tabContainer = (LinearLayout) findViewById(ResUtil.getId("ll_tab_container"));
        indicator = findViewById(ResUtil.getId("indicator"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size the indicator to one tab's width, only on the first measure
        if (measured) {
            return;
        }
        // Equal split of the measured width, for example 900 px across 3 tabs gives 300 px each.
        // The container needs at least one child, or this divides by zero.
        tabWidth = getMeasuredWidth() / tabContainer.getChildCount();
        indicator.getLayoutParams().width = tabWidth;
        // Because this is set, later width changes or added tabs do not resize the indicator.
        measured = true;
    }
}
