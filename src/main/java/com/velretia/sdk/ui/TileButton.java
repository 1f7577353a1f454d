/*
 * Button that keeps its text case as set and turns partly transparent while pressed.
 */
package com.velretia.sdk.ui;

import android.content.Context;
import android.widget.Button;

/**
 * A flat button that dims while pressed.
 */
public class TileButton extends Button {
    public TileButton(Context context) {
        super(context);
        setAllCaps(false);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change, so alpha drops to 0.7 on press and returns to 1 on
        // release.
        setAlpha(isPressed() ? 0.7f : 1f);
    }
}
