package com.velretia.sdk.support;

import android.content.Context;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Fits the login view tree to the screen: the root view is padded by the display cutout's safe
 * insets, so no page sits under a notch.
 */
public class ViewAdapter {

    public static void adapt(Context context, ViewGroup rootView) {
        rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                DisplayCutout cutout = insets.getDisplayCutout();
                // With no cutout reported, the padding stays as it was.
                if (cutout != null) {
                    v.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                            cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                }
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });
        // This asks for a fresh dispatch, so the listener runs even if insets were applied before
        // it was set.
        rootView.requestApplyInsets();
    }
}
