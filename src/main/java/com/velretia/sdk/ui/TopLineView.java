/*
 * View that paints a filled strip lineHeight tall across its full width, with only the top corners
 * rounded. Each setter stores its value and redraws.
 */
package com.velretia.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The coloured line across the top of a dialog, its upper corners rounded.
 */
public class TopLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both start at 0, so nothing shows until a height is set, and the corners stay square until a
     * radius is set.
     */
    private int lineHeight;
    private int cornerRadius;

    public TopLineView(Context context) {
        super(context);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLineHeight(int height) {
        lineHeight = height;
        invalidate();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = cornerRadius;
        Path path = new Path();
        // The eight radii are x and y pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the top two corners get radius r.
        path.addRoundRect(new RectF(0, 0, getWidth(), lineHeight), new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
