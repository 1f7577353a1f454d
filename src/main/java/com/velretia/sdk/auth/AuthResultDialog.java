package com.velretia.sdk.auth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.velretia.sdk.auth.VerifyResponse.RealNameConfig;
import com.velretia.sdk.ui.TileButton;
import com.velretia.sdk.ui.UiUtils;
import com.velretia.sdk.ui.dialog.DialogFactory;

/**
 * The verification result (XSDK.showAuthResultDialog): the template's result text for the
 * status (sm_status 1..4 picks option1..4) and its read button, which closes the dialog.
 */
public class AuthResultDialog {
    static Dialog dialog;

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    static String resultText(RealNameConfig config, int status) {
        switch (status) {
            case 1: return config.getOption1();
            case 2: return config.getOption2();
            case 3: return config.getOption3();
            case 4: return config.getOption4();
            default: return "";
        }
    }

    public void show(Context context, int status, RealNameConfig config) {
        dismissDialog();
        dialog = DialogFactory.create(context);
        UiUtils.init(context);
        FrameLayout frame = LayoutFactory.createFrame(context, dialog);
        LinearLayout content = LayoutFactory.createContent(context, AuthFailureDialog.dialogWidth);
        frame.addView(content);

        TextView title = new TextView(context);
        title.setLayoutParams(new LayoutParams(-1, UiUtils.dp(40.0f)));
        title.setText("" + config.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTextSize(2, 16.0f);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        View divider = new View(context);
        LayoutParams dividerParams = new LayoutParams(-1, UiUtils.dp(1.0f));
        dividerParams.setMargins(0, 0, 0, UiUtils.dp(20.0f));
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        TextView text = new TextView(context);
        text.setText("" + resultText(config, status));
        text.setTextColor(Color.BLACK);
        text.setPadding(UiUtils.dp(15.0f), 0, UiUtils.dp(15.0f), UiUtils.dp(10.0f));

        Button read = new TileButton(context);
        read.setText("" + config.getReadButtonText());
        read.setTextColor(-1);
        read.setTextSize(2, 14.0f);
        GradientDrawable background = new GradientDrawable();
        background.setColor(-34816);
        background.setCornerRadius(UiUtils.dp(3.0f));
        read.setBackground(background);
        LayoutParams readParams = new LayoutParams(-1, UiUtils.dp(40.0f));
        readParams.setMargins(UiUtils.dp(20.0f), UiUtils.dp(10.0f), UiUtils.dp(20.0f), UiUtils.dp(20.0f));
        read.setLayoutParams(readParams);
        read.setOnClickListener(v -> dismissDialog());

        content.addView(title);
        content.addView(divider);
        content.addView(text);
        content.addView(read);
        dialog.setContentView(frame);
        dialog.getWindow().setWindowAnimations(0);
        dialog.show();
        LayoutFactory.applyLayout(content);
    }
}
