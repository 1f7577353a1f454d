/*
 * Builds and shows a blocking dialog that reports a failed identity check. It has a title bar with
 * a close icon, the msg text followed by fixed advice to re-enter the details or contact support,
 * and one contact-support button. The static dialog field tracks the latest dialog across all
 * instances. showAuthFailure dismisses the previous dialog before replacing it, and dismissDialog
 * closes whatever the field holds. SubmitResponseHandler opens this dialog when the bind-card
 * reply carries a code other than 1.
 */
package com.velretia.sdk.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.velretia.sdk.ui.ResUtil;
import com.velretia.sdk.ui.TileButton;
import com.velretia.sdk.ui.TopLineView;
import com.velretia.sdk.ui.UiUtils;
import com.velretia.sdk.ui.dialog.DialogFactory;
import com.velretia.sdk.utils.LogUtil;

public class AuthFailureDialog {
    public static int dialogWidth;
    public static int narrowWidth;
    public static int wideWidth;
    public static int narrowHeight;
    public static int iconSize;
    public static int iconMargin;
    public static int dialogMode;
    public static int accentColor;
    /**
     * Latest dialog shown by any instance, or null before the first. Dismissal does not clear it,
     * so it keeps the old dialog until the next showing.
     */
    static Dialog dialog;
    public int horizontalPadding;
    public int verticalPadding;
    private DialogInterface.OnKeyListener keyListener;
    /**
     * Set to false in the constructor and again at every showing. It is volatile, so a write made
     * on one thread is seen by reads on another.
     */
    volatile boolean backPressed;

    static {
        // Sizes in dp; dialogWidth, converted to pixels, becomes the window width.
        dialogWidth = 380;
        narrowWidth = 280;
        wideWidth = 340;
        narrowHeight = 280;
        iconSize = 40;
        iconMargin = 30;
        dialogMode = 1;
        accentColor = -3026479;
    }

    public AuthFailureDialog() {
        horizontalPadding = 15;
        verticalPadding = 15;
        backPressed = false;
        // Listener built here, attached to each dialog in showAuthFailure.
        keyListener = new AuthFailureKeyListener(this);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates. At density 2.625,
     * 3dp gives 7.875 + 0.5 = 8.375, so 8 pixels; at density 1.5, 380dp gives 570.
     */
    public static int dpToPx(Context context, float f) {
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Does nothing until a dialog has been created. The field is never reset, so later calls reach
     * the same, already dismissed dialog until a new one is shown.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showAuthFailure(Context context, String msg) {
        // An earlier dialog is dismissed before the static field takes the new one.
        dismissDialog();
        dialog = DialogFactory.create(context);
        UiUtils.init(context);
        FrameLayout frame = LayoutFactory.createFrame(context, dialog);
        LinearLayout content = LayoutFactory.createContent(context, dialogWidth);
        frame.addView(content);
        TopLineView topLineView = new TopLineView(context);
        // Top accent line: full width (-1 is MATCH_PARENT), 3dp tall, on a transparent background
        // (color 0). Its line color int is reused for the contact button.
        LayoutParams layoutParams3 = new LayoutParams(-1, UiUtils.dp(3.0f));
        layoutParams3.topMargin = UiUtils.dp(0.0f);
        topLineView.setLineColor(-34816);
        topLineView.setLineHeight(UiUtils.dp(3.0f));
        topLineView.setBackgroundColor(0);
        topLineView.setLayoutParams(layoutParams3);
        LinearLayout linearLayout = new LinearLayout(context);
        // Divider: a full-width 1dp strip with 20dp of space under it, separating the title bar
        // from the message.
        LayoutParams layoutParams4 = new LayoutParams(-1, UiUtils.dp(1.0f));
        layoutParams4.setMargins(0, 0, 0, UiUtils.dp(20.0f));
        linearLayout.setBackgroundColor(Color.parseColor("#E5E5E5"));
        linearLayout.setLayoutParams(layoutParams4);

        FrameLayout frameLayout = new FrameLayout(context);
        LayoutParams layoutParams5 = new LayoutParams(-1, UiUtils.dp(40.0f));
        frameLayout.setLayoutParams(layoutParams5);
        TextView textView = new TextView(context);
        textView.setText("认证失败");
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTextSize(2, 16.0f);
        textView.setGravity(17);
        textView.setTypeface(Typeface.SANS_SERIF, 1);
        textView.setPadding(0, 0, 0, 0);
        android.widget.FrameLayout.LayoutParams layoutParams6 = new android.widget.FrameLayout.LayoutParams(-1, -2);
        layoutParams6.gravity = 17;
        textView.setLayoutParams(layoutParams6);
        frameLayout.addView(textView);
        ImageView imageView = new ImageView(context);
        android.widget.FrameLayout.LayoutParams layoutParams7 = new android.widget.FrameLayout.LayoutParams(-2, -2);
        // Gravity 5 aligns the icon right. The icon is a 40dp square matching the bar height, and
        // the CENTER scale type draws the image unscaled in its middle.
        layoutParams7.gravity = 5;
        layoutParams7.width = UiUtils.dp(40.0f);
        layoutParams7.height = UiUtils.dp(40.0f);
        imageView.setLayoutParams(layoutParams7);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(ResUtil.getDrawableId("pay_main_btn_close"));
        imageView.setOnClickListener(new AuthFailureCloseListener(this));
        frameLayout.addView(imageView);


        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setLayoutParams(new LayoutParams(-1, -2));
        linearLayout2.setOrientation(1);
        TextView textView2 = new TextView(context);
        textView2.setLayoutParams(new LayoutParams(-1, -2));
        // The msg argument comes first on its own line. A null msg appears as the text "null",
        // because string concatenation converts it.
        textView2.setText(msg + "\n" + "认证失败，请更换并重新填写。若有疑问请联系客服。");
        textView2.setTextColor(Color.parseColor("#000000"));
        textView2.setPadding(UiUtils.dp(15.0f), 0, UiUtils.dp(15.0f), UiUtils.dp(10.0f));
        linearLayout2.addView(textView2);
        LinearLayout linearLayout3 = new LinearLayout(context);
        linearLayout3.setOrientation(0);
        linearLayout3.setGravity(17);
        linearLayout3.setLayoutParams(new LayoutParams(-1, -1));
        Button tileButton = new TileButton(context);
        tileButton.setText("联系客服");
        tileButton.setTextColor(-1);
        tileButton.setTextSize(2, 14.0f);
        LayoutParams layoutParams8 = new LayoutParams(-1, UiUtils.dp(40.0f));
        // Weight 1 plus 20dp margins on every side. As the only child, the button spans the row
        // minus 40dp of side margins and stands 40dp tall.
        layoutParams8.weight = 1.0f;
        layoutParams8.rightMargin = UiUtils.dp(20.0f);
        layoutParams8.leftMargin = UiUtils.dp(20.0f);
        layoutParams8.topMargin = UiUtils.dp(10.0f);
        layoutParams8.bottomMargin = UiUtils.dp(10.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-34816);
        gradientDrawable.setCornerRadius(UiUtils.dp(3.0f));
        tileButton.setBackground(gradientDrawable);
        tileButton.setLayoutParams(layoutParams8);
        tileButton.setPadding(0, 0, 0, 0);
        tileButton.setOnClickListener(new AuthFailureContactListener(this));

        linearLayout3.addView(tileButton);

        content.addView(topLineView);
        content.addView(frameLayout);
        content.addView(linearLayout);
        content.addView(linearLayout2);
        content.addView(linearLayout3);
        dialog.setContentView(frame);
        dialog.getWindow().setWindowAnimations(0);
        // Only the close icon, the contact button or the back key can leave this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // show() runs before the key listener and the window width are set. Only the width
        // attribute is changed; the height stays as the window has it.
        dialog.show();
        dialog.setOnKeyListener(keyListener);
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams attributes = window.getAttributes();
        // Width 380dp, converted to pixels as the content box is.
        attributes.width = dpToPx(context, dialogWidth);
        window.setAttributes(attributes);
        // Reset after each showing, so a back press recorded while an earlier dialog of this
        // instance was up does not carry into this one.
        this.backPressed = false;
        LogUtil.toastSdkInfo(context);
        LayoutFactory.applyLayout(content);
    }
}
