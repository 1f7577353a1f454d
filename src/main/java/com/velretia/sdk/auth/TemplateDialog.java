/*
 * Builds and shows a blocking notice whose title, tips, button labels and footer come from a
 * VerifyResponse.AntiAddictConfig. The latest notice lives in the static dialog field:
 * showTemplate replaces it, dismissDialog closes it, and TemplateKeyListener,
 * TemplateLogoutListener and ShowAuthClickListener reach it. The logout button leads to logout
 * and, one second after its result, the end of the process. The second button swaps the notice for
 * the authentication dialog.
 */
package com.velretia.sdk.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.velretia.sdk.ui.TileButton;
import com.velretia.sdk.ui.TopLineView;
import com.velretia.sdk.ui.UiUtils;
import com.velretia.sdk.ui.dialog.DialogFactory;
import com.velretia.sdk.utils.LogUtil;

public class TemplateDialog {
    public static int dialogWidth;
    public static int narrowWidth;
    public static int wideWidth;
    public static int narrowHeight;
    public static int iconSize;
    public static int iconMargin;
    public static int dialogMode;
    public static int accentColor;
    /**
     * Latest dialog from any instance, or null before the first. Key and click handlers reach it
     * through this field, and it is not cleared on dismissal.
     */
    static Dialog dialog;
    public int horizontalPadding;
    public int verticalPadding;
    private DialogInterface.OnKeyListener keyListener;
    /**
     * Written by TemplateKeyListener on a first back-key down and read on back-key up to decide
     * whether to dismiss. It is volatile, so writes are visible across threads.
     */
    volatile boolean backPressed;

    static {
        // Sizes are in dp: showTemplate converts dialogWidth to pixels for the window width.
        dialogWidth = 380;
        narrowWidth = 280;
        wideWidth = 340;
        narrowHeight = 280;
        iconSize = 40;
        iconMargin = 30;
        dialogMode = 1;
        accentColor = -3026479;
    }

    public TemplateDialog() {
        horizontalPadding = 15;
        verticalPadding = 15;
        backPressed = false;
        // The key listener is created here and attached to each dialog in showTemplate.
        keyListener = new TemplateKeyListener(this);
    }

    /**
     * Builds the footer: a full-width, content-high box with a 3dp-radius background and 20dp by
     * 10dp padding around one 12sp text line.
     */
    private View createRow(Context context, String str) {
        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1316118);
        gradientDrawable.setCornerRadius(UiUtils.dp(3.0f));
        linearLayout.setBackground(gradientDrawable);
        linearLayout.setPadding(UiUtils.dp(20.0f), UiUtils.dp(10.0f), UiUtils.dp(20.0f), UiUtils.dp(10.0f));
        linearLayout.setLayoutParams(layoutParams);
        TextView textView = new TextView(context);
        textView.setTextSize(2, 12.0f);
        textView.setTextColor(-6579301);
        textView.setText("" + str);
        linearLayout.addView(textView);
        return linearLayout;
    }

    /**
     * Half-up rounding for non-negative dp: the value times density plus 0.5, truncated by the
     * cast. At density 3.0, 380dp gives 1140.5, so 1140.
     */
    public static int dpToPx(Context context, float f) {
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * No-op before the first showing. The field keeps its dialog after dismissal, so repeated
     * calls target that same dialog.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Layout order is top line, title bar, divider, tips, two buttons, footer row; config getters
     * returning null show as "null".
     */
    public void showTemplate(Context context, VerifyResponse.AntiAddictConfig antiAddictConfig) {
        // An earlier dialog is dismissed before the static field takes the new one.
        dismissDialog();
        // A new Dialog is created on each call. The static field now points at it, so key and
        // click handlers act on this one.
        dialog = DialogFactory.create(context);
        UiUtils.init(context);
        FrameLayout frame = LayoutFactory.createFrame(context, dialog);
        LinearLayout content = LayoutFactory.createContent(context, dialogWidth);
        frame.addView(content);
        TopLineView topLineView = new TopLineView(context);
        // Accent line across the full width (-1 is MATCH_PARENT), 3dp tall, on a transparent
        // background. The logout button reuses its color int.
        LayoutParams layoutParams3 = new LayoutParams(-1, UiUtils.dp(3.0f));
        layoutParams3.topMargin = UiUtils.dp(0.0f);
        topLineView.setLineColor(-34816);
        topLineView.setLineHeight(UiUtils.dp(3.0f));
        topLineView.setBackgroundColor(0);
        topLineView.setLayoutParams(layoutParams3);
        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams layoutParams4 = new LayoutParams(-1, UiUtils.dp(1.0f));
        layoutParams4.setMargins(0, 0, 0, UiUtils.dp(20.0f));
        linearLayout.setBackgroundColor(Color.parseColor("#E5E5E5"));
        linearLayout.setLayoutParams(layoutParams4);

        FrameLayout frameLayout = new FrameLayout(context);
        LayoutParams layoutParams5 = new LayoutParams(-1, UiUtils.dp(40.0f));
        frameLayout.setLayoutParams(layoutParams5);
        TextView textView = new TextView(context);
        textView.setText("" + antiAddictConfig.getTitle());
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTextSize(2, 16.0f);
        textView.setGravity(17);
        textView.setTypeface(Typeface.SANS_SERIF, 1);
        textView.setPadding(0, 0, 0, 0);
        android.widget.FrameLayout.LayoutParams layoutParams6 = new android.widget.FrameLayout.LayoutParams(-1, -2);
        layoutParams6.gravity = 17;
        textView.setLayoutParams(layoutParams6);
        frameLayout.addView(textView);
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setLayoutParams(new LayoutParams(-1, -2));
        linearLayout2.setOrientation(1);
        TextView textView2 = new TextView(context);
        textView2.setLayoutParams(new LayoutParams(-1, -2));
        textView2.setText("" + antiAddictConfig.getTips());
        textView2.setTextColor(Color.parseColor("#000000"));
        // 15dp side padding and 10dp under the tips text. There is none on top, where the divider
        // margin already gives space.
        textView2.setPadding(UiUtils.dp(15.0f), 0, UiUtils.dp(15.0f), UiUtils.dp(10.0f));
        linearLayout2.addView(textView2);
        LinearLayout linearLayout3 = new LinearLayout(context);
        linearLayout3.setOrientation(0);
        linearLayout3.setGravity(17);
        // Horizontal row (orientation 0, gravity 17 centered) that holds both buttons side by
        // side, logout first.
        linearLayout3.setLayoutParams(new LayoutParams(-1, -1));
        Button tileButton = new TileButton(context);
        tileButton.setText("" + antiAddictConfig.getLogoutButtonText());
        tileButton.setTextColor(-1);
        tileButton.setTextSize(2, 14.0f);
        LayoutParams layoutParams7 = new LayoutParams(-1, UiUtils.dp(40.0f));
        // Weight 1 and 20dp margins on all sides. Both buttons use this one params object, so they
        // share the row equally, and any later change to it affects both.
        layoutParams7.weight = 1.0f;
        layoutParams7.rightMargin = UiUtils.dp(20.0f);
        layoutParams7.leftMargin = UiUtils.dp(20.0f);
        layoutParams7.topMargin = UiUtils.dp(10.0f);
        layoutParams7.bottomMargin = UiUtils.dp(10.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-34816);
        gradientDrawable.setCornerRadius(UiUtils.dp(3.0f));
        tileButton.setBackground(gradientDrawable);
        tileButton.setLayoutParams(layoutParams7);
        tileButton.setPadding(0, 0, 0, 0);
        tileButton.setOnClickListener(new TemplateLogoutListener(this));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(-10316565);
        gradientDrawable2.setCornerRadius(UiUtils.dp(3.0f));
        Button tileButton2 = new TileButton(context);
        tileButton2.setText("" + antiAddictConfig.getFillInfoButtonText());
        tileButton2.setTextColor(-1);
        tileButton2.setTextSize(2, 14.0f);
        tileButton2.setBackground(gradientDrawable2);
        tileButton2.setLayoutParams(layoutParams7);
        tileButton2.setPadding(0, 0, 0, 0);
        // Logout goes through TemplateLogoutListener and the second button through
        // ShowAuthClickListener; both dismiss this dialog before acting.
        tileButton2.setOnClickListener(new ShowAuthClickListener(this, context));
        linearLayout3.addView(tileButton);
        linearLayout3.addView(tileButton2);
        View bottomRow = createRow(context, antiAddictConfig.getBottomTips());
        content.addView(topLineView);
        content.addView(frameLayout);
        content.addView(linearLayout);
        content.addView(linearLayout2);
        content.addView(linearLayout3);
        content.addView(bottomRow);
        // Not cancelable and no outside-touch cancel: only the two buttons or the back key close it.
        dialog.setContentView(frame);
        dialog.getWindow().setWindowAnimations(0);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The key listener and window width are set only after show(). Only the width attribute
        // changes; the window height is untouched.
        dialog.show();
        dialog.setOnKeyListener(keyListener);
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is 380dp converted to pixels, the width of the content box.
        attributes.width = dpToPx(context, dialogWidth);
        window.setAttributes(attributes);
        // Cleared after each showing, because TemplateKeyListener dismisses on a back-key up
        // whenever this flag is true. A stale true left by an earlier dialog of this instance
        // would let a lone up event close the new one.
        this.backPressed = false;
        LogUtil.toastSdkInfo(context);
        LayoutFactory.applyLayout(content);
    }
}
