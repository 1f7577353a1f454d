/*
 * Touch listener that returns true for every event, consuming all touches on its view.
 */
package com.velretia.sdk.login2;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
    final BlockingDialog dialog;

    TouchBlocker(BlockingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
