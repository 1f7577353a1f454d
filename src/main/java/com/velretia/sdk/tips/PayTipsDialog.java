/*
 * Builds in code and shows a dialog with a title, a notice text and one button that dismisses it.
 * The dialog lives in a static field shared by all instances, so show first dismisses any dialog
 * still open, and dismissDialog can close it from anywhere. Sizes go through UiUtils.dp, so
 * UiUtils.init runs with the context before any view is built.
 */
package com.velretia.sdk.tips;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.velretia.sdk.ui.TileButton;
import com.velretia.sdk.ui.UiUtils;
import com.velretia.sdk.ui.dialog.DialogFactory;

/**
 * 支付提示弹窗 (XSDK.showPayTipsDialog): the pay limits for minors, closed by its button or the back
 * key.
 */
public class PayTipsDialog {
    static Dialog dialog;

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(Context context) {
        // Calling show twice leaves one dialog on screen, since the earlier one is dismissed
        // before the field is replaced.
        dismissDialog();
        UiUtils.init(context);
        dialog = DialogFactory.create(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // A fixed 340 dp wide with height set by the content; the title and button below are each
        // 40 dp tall.
        content.setLayoutParams(new LayoutParams(UiUtils.dp(340.0f), LayoutParams.WRAP_CONTENT));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(UiUtils.dp(3.0f));
        content.setBackground(background);

        TextView title = new TextView(context);
        title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(40.0f)));
        title.setText("支付提示");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        TextView tips = new TextView(context);
        // With no layout params set, the vertical LinearLayout's defaults apply, so the notice
        // fills the width and wraps its height.
        tips.setText("根据国家相关规定，未满8周岁的用户不能充值；8周岁以上未满16周岁的用户，单次充值不得超过50元，每月累计不得超过200元；"
                + "16周岁以上未满18周岁的用户，单次充值不得超过100元，每月累计不得超过400元。");
        tips.setTextColor(Color.BLACK);
        tips.setPadding(UiUtils.dp(15.0f), UiUtils.dp(10.0f), UiUtils.dp(15.0f), UiUtils.dp(10.0f));
        Button ok = new TileButton(context);
        ok.setText("我知道了");
        ok.setTextColor(Color.WHITE);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        GradientDrawable okBackground = new GradientDrawable();
        okBackground.setColor(-34816);
        okBackground.setCornerRadius(UiUtils.dp(3.0f));
        ok.setBackground(okBackground);
        LayoutParams okParams = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(40.0f));
        okParams.setMargins(UiUtils.dp(20.0f), UiUtils.dp(10.0f), UiUtils.dp(20.0f), UiUtils.dp(20.0f));
        ok.setLayoutParams(okParams);
        // The button only dismisses the dialog; nothing is reported back to the caller.
        ok.setOnClickListener(v -> dismissDialog());

        content.addView(title);
        content.addView(tips);
        content.addView(ok);
        dialog.setContentView(content);
        dialog.show();
    }
}
