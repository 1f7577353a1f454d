/*
 * Loading page that draws two coloured balls side by side in a loop, one growing while the other
 * shrinks. show and hide toggle the view's visibility through Page and start or cancel its
 * animator. release only cancels the animator. Each animation frame stores its value in phase and
 * redraws, and onDraw derives both ball sizes from that one value.
 */
package com.velretia.sdk.pay.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.velretia.sdk.ui.ResUtil;

/**
 * Loading page of two balls that grow and shrink in turn (while the pay channels load).
 */
public class BallLoadingPage extends LoadingPage {
    private final BallView view;

    public BallLoadingPage(Activity activity) {
        super(activity);
        view = new BallView(activity);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void show() {
        super.show();
        view.animator.start();
    }

    @Override
    public void hide() {
        super.hide();
        view.animator.cancel();
    }

    @Override
    public void release() {
        view.animator.cancel();
    }

    static class BallView extends View {
        /**
         * Runs from 0 to 1 and back to 0 in each 800 ms cycle, forever, so both balls are back at
         * their start sizes when the loop repeats.
         */
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f, 0f);
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int colorOne;
        private final int colorTwo;
        private final float maxSize;
        private final float minSize;
        private final float distance;
        private float phase;

        BallView(Context context) {
            super(context);
            colorOne = context.getResources().getColor(ResUtil.getColorId("pay_progress_ball_one"));
            colorTwo = context.getResources().getColor(ResUtil.getColorId("pay_progress_ball_two"));
            maxSize = context.getResources().getDimension(ResUtil.getDimenId("two_ball_one_max_size"));
            minSize = context.getResources().getDimension(ResUtil.getDimenId("two_ball_one_min_size"));
            distance = context.getResources().getDimension(ResUtil.getDimenId("two_ball_distance"));
            animator.setDuration(800);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            paint.setColor(colorOne);
            // Ball one's diameter is minSize plus phase times the range, and ball two's is maxSize
            // minus the same, so the two always add up to minSize + maxSize. With minSize 10 and
            // maxSize 20 at phase 0.5, both are 15 and are drawn with radius 7.5, centred distance
            // apart.
            canvas.drawCircle(cx - distance / 2, cy, (minSize + (maxSize - minSize) * phase) / 2, paint);
            paint.setColor(colorTwo);
            canvas.drawCircle(cx + distance / 2, cy, (maxSize - (maxSize - minSize) * phase) / 2, paint);
        }
    }
}
