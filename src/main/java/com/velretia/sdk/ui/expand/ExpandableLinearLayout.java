/*
 * A LinearLayout that reports its full measured height times fraction, which starts at 0. toggle
 * flips expanded and animates fraction toward 1 or 0. It requests a layout on each frame so that
 * onMeasure grows or shrinks the view, and it reports each phase to the listener.
 */
package com.velretia.sdk.ui.expand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可展开的LinearLayout：初始收起（高度为0），toggle() 以动画在收起与完整高度之间切换。
 */
public class ExpandableLinearLayout extends LinearLayout {
    private static final int DURATION = 300;

    private ExpandListener listener;
    private boolean expanded = false;
    /** 0 = 收起, 1 = 完整高度 */
    private float fraction = 0f;
    private ValueAnimator animator;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    public int getDuration() {
        return DURATION;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are still measured at full size; only the reported height is scaled. A full 400
        // px at fraction 0.25 gives 100 px, truncated toward zero.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() * fraction));
    }

    public void toggle() {
        // A toggle during a running animation is ignored, so expanded always matches the animation
        // in progress.
        if (animator != null && animator.isRunning()) {
            return;
        }
        expanded = !expanded;
        if (listener != null) {
            if (expanded) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
        }
        animator = ValueAnimator.ofFloat(fraction, expanded ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener == null) {
                    return;
                }
                listener.onAnimationEnd();
                // expanded was set before the start and can't change mid-run, so it picks opened
                // or closed.
                if (expanded) {
                    listener.onOpened();
                } else {
                    listener.onClosed();
                }
            }
        });
        animator.start();
    }
}
