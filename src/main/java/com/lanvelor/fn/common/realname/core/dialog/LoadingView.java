/*
 * Builds a centred panel with a spinner and a message once, hidden, for the dialog to lay over its
 * content. show sets the message and reveals the panel, and hide takes it away again. The same
 * view is reused between calls, so the last message stays until the next show.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待框：转圈加文字，盖在内容上
 */
class LoadingView {
    private final LinearLayout view;
    private final TextView text;

    LoadingView(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.toPx(15);
        view.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        // The 0xCC alpha gives black at about 80 percent opacity (204 of 255).
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DisplayUtil.toPx(5));
        view.setBackgroundDrawable(bg);
        // Being clickable makes the panel consume touches, so taps on it do not reach the content
        // underneath.
        view.setClickable(true);
        view.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        view.addView(text);
        // GONE rather than INVISIBLE, so the hidden panel takes no space in the layout.
        view.setVisibility(View.GONE);
    }

    View getView() {
        return view;
    }

    void show(String msg) {
        text.setText(msg);
        view.setVisibility(View.VISIBLE);
    }

    void hide() {
        view.setVisibility(View.GONE);
    }
}
