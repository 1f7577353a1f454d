/*
 * Builds a white rounded card in code with a title, an explanation and a verify button, and shows
 * it in a BlockingDialog. A tap closes it and fetches the real-name template. On success
 * RealNameDialog opens with the returned config; on failure nothing further is shown.
 */
package com.velretia.sdk.xwan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.auth.RealNameDialog;
import com.velretia.sdk.auth.SmTemplateStore;
import com.velretia.sdk.auth.VerifyResponse;
import com.velretia.sdk.login2.BaseInputRow;
import com.velretia.sdk.login2.BlockingDialog;
import com.velretia.sdk.ui.UiUtils;

/**
 * 登录后的设备检查（DeviceCheck.needsSmCheck，模拟器）要求实名验证：一个不能关闭的提示，
 * "去验证" 打开实名认证窗口。
 */
public class SmVerifyDialog {
    public void show(final Context context) {
        // Must run before any dp call, because dp uses the density stored by init and would
        // otherwise scale by 1.
        UiUtils.init(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(UiUtils.dp(20), UiUtils.dp(15), UiUtils.dp(20), UiUtils.dp(15));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(UiUtils.dp(8));
        content.setBackgroundDrawable(bg);
        content.setMinimumWidth(UiUtils.dp(280));

        TextView title = new TextView(context);
        title.setText("实名验证");
        title.setTextColor(Color.DKGRAY);
        // The text size is set in pixels from dp, so it follows screen density but not the user's
        // font scale.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(18));
        title.setGravity(Gravity.CENTER);
        content.addView(title);
        TextView message = new TextView(context);
        message.setText("检测到您正在模拟器上登录，请先完成实名验证再进入游戏。");
        message.setTextColor(Color.GRAY);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(14));
        message.setPadding(0, UiUtils.dp(12), 0, UiUtils.dp(12));
        content.addView(message);
        Button verify = new Button(context);
        verify.setText("去验证");
        verify.setTextColor(Color.WHITE);
        verify.setBackgroundColor(BaseInputRow.themeColor);
        content.addView(verify, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dp(40)));

        // Created before the click listener so that the handler can dismiss this same dialog.
        final BlockingDialog dialog = new BlockingDialog(context, content);
        verify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes before the request starts, so the template fetch runs with no
                // dialog showing.
                dialog.dismiss();
                SmTemplateStore.fetchTemplate(context, new SmTemplateStore.Callback() {
                    public void onSuccess(VerifyResponse response) {
                        new RealNameDialog().show(context, response.getRealNameConfig());
                    }

                    public void onFailure() {
                    }
                });
            }
        });
        dialog.show();
    }
}
