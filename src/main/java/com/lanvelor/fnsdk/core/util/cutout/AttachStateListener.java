/*
 * One-shot listener that waits for a view to attach to its window. It then lets the adapter react
 * and, if a listener was given, reports whether the screen has a cutout.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.view.View;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * Answers a has-cutout call made before the window was attached, once it is: 0 has cutout, 1 none.
 */
class AttachStateListener implements View.OnAttachStateChangeListener {

    final AbsFNCutoutAdapter adapter;
    final SsjjFNListener listener;
    final Activity activity;

    AttachStateListener(AbsFNCutoutAdapter adapter, SsjjFNListener listener, Activity activity) {
        this.adapter = adapter;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Removed first, so it acts once even if the view attaches again.
        v.removeOnAttachStateChangeListener(this);
        adapter.onAttachedToWindow(activity);
        if (listener != null) {
            // The cached cutoutInfo flag is checked first, and hasCutout is asked only when that
            // flag is false; a cached true answers 0 with no new query.
            boolean has = adapter.cutoutInfo.isDisplayCutout || adapter.hasCutout(activity);
            listener.onCallback(has ? 0 : 1, "", new SsjjFNParams());
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
