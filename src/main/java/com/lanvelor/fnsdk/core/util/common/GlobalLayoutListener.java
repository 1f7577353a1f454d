/*
 * Forwards each global layout pass to AndroidBug5497Workaround.adjustForKeyboard with the stored
 * activity, so the visible height is rechecked after every layout.
 */
package com.lanvelor.fnsdk.core.util.common;

import android.app.Activity;
import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AndroidBug5497Workaround workaround;
    final Activity activity;

    GlobalLayoutListener(AndroidBug5497Workaround workaround, Activity activity) {
        this.workaround = workaround;
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        workaround.adjustForKeyboard(activity);
    }

}
