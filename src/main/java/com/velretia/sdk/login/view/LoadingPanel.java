package com.velretia.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The overlay over the login pages while a request runs: a spinner and a line of text
 * ("加载中", "登录中..."). stop() ends the spinner; setText starts it again.
 */
public class LoadingPanel {
    private final LinearLayout root;
    private final ProgressBar spinner;
    private final TextView textView;

    public LoadingPanel(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Alpha 0xE6 is 230 of 255, about 90% opaque white, so the page under it shows faintly.
        root.setBackgroundColor(0xE6FFFFFF);
        // FrameLayout params, so the overlay is meant to sit in a FrameLayout and cover all of it.
        root.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // swallow taps so the page under the overlay can't be used while it shows
        root.setClickable(true);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        root.addView(spinner);
        textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        root.addView(textView);
    }

    public View getView() {
        return root;
    }

    public void setText(String text) {
        textView.setText(text);
        spinner.setVisibility(View.VISIBLE);
    }

    public void stop() {
        // GONE rather than INVISIBLE, so the text alone stays centred.
        spinner.setVisibility(View.GONE);
    }
}
