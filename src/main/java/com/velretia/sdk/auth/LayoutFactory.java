package com.velretia.sdk.auth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velretia.sdk.ui.UiUtils;

/**
 * The frame and the white content box that the auth dialogs build their rows into.
 */
class LayoutFactory {

    /** A full-size frame, the dialog's content view. */
    static FrameLayout createFrame(Context context, Dialog dialog) {
        FrameLayout frame = new FrameLayout(context);
        // -1 by -1 is MATCH_PARENT both ways, so the frame fills the dialog window.
        frame.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return frame;
    }

    /** A vertical box, width dp wide, white with 3dp corners, centred in the frame. */
    static LinearLayout createContent(Context context, int width) {
        LinearLayout content = new LinearLayout(context);
        // Width is fixed in dp; -2 (WRAP_CONTENT) lets the height follow the rows added later.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dp(width), -2);
        params.gravity = Gravity.CENTER;
        content.setLayoutParams(params);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        // -1 is 0xFFFFFFFF, opaque white.
        background.setColor(-1);
        // Corners are 3dp, matching the rows and buttons the dialogs put inside.
        background.setCornerRadius(UiUtils.dp(3.0f));
        content.setBackground(background);
        return content;
    }

    /** Reveals the content once the dialog is shown. */
    static void applyLayout(LinearLayout content) {
        content.setVisibility(View.VISIBLE);
    }
}
