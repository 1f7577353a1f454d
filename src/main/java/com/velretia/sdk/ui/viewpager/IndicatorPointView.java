/*
 * A horizontal row of dot ImageViews, one per position, where only the dot for the current
 * position is enabled. setPointCount rebuilds the row and the points list together. selectPoint
 * then toggles enabled state through that list, so it has effect only after setPointCount has
 * built dots.
 */
package com.velretia.sdk.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velretia.sdk.ui.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class IndicatorPointView extends LinearLayout {

    /**
     * Holds the dots in the order they were added, so a list index equals a position.
     */
    private List points = new ArrayList();

    public IndicatorPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    public void setPointCount(int count) {
        // Counts of 0 or 1 hide the row and return before clearing, so any earlier dots and list
        // entries stay as they were while hidden.
        if (count <= 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        removeAllViews();
        points.clear();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(ResUtil.getDrawableId("pay_indicator_point"));
            int width = (int) getResources().getDimension(ResUtil.getDimenId("pay_main_port_point_width"));
            int height = width;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            // Only dots after the first get a left margin, so 3 dots have 2 gaps.
            if (i > 0) {
                int marginLeft = (int) getResources().getDimension(ResUtil.getDimenId("pay_main_port_point_marginLeft"));
                params.setMargins(marginLeft, 0, 0, 0);
            }
            // The first dot starts out as the selected one.
            imageView.setEnabled(i == 0);
            addView(imageView, params);
            points.add(imageView);
        }
    }

    public void selectPoint(int position) {
        for (int i = 0; i < points.size(); i++) {
            ImageView iv = (ImageView) points.get(i);
            // A position outside 0..size-1 leaves every dot disabled.
            iv.setEnabled(i == position);
        }
    }

}
