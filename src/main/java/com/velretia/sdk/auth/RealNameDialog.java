/*
 * Builds and shows a real-name verification dialog from a RealNameConfig. Only one dialog is kept,
 * in a static field, and each show() replaces it. show() builds a title bar, then two input rows
 * from createInputRow, then a button row from createButton, then a grey tip panel, all inside a
 * frame from LayoutFactory. The click, text and key listeners each get this instance and read the
 * rows' views only when they fire. backKeyPressed is cleared on every show, after the key listener
 * is attached.
 */
package com.velretia.sdk.auth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.auth.VerifyResponse.RealNameConfig;
import com.velretia.sdk.login2.BaseInputRow;
import com.velretia.sdk.ui.ResUtil;
import com.velretia.sdk.ui.TileButton;
import com.velretia.sdk.ui.UiUtils;
import com.velretia.sdk.ui.dialog.DialogFactory;
import com.velretia.sdk.utils.LogUtil;

/**
 * The real-name form (XSDK.showAuthDialog): name and ID number, submitted to bind_card_do by
 * RealNameSubmitClickListener. The close icon and "下次提示" appear only when round_sm is 1.
 */
public class RealNameDialog {
    /**
     * Static, so it is shared by every RealNameDialog instance; dismiss() acts on whichever dialog
     * was shown last.
     */
    static Dialog dialog;
    /**
     * Volatile, so a write made on one thread is seen on the others; show() sets it back to false
     * on every call.
     */
    volatile boolean backKeyPressed = false;

    /**
     * Holds the three views of one row so a submit listener can read the typed text;
     * SubmitClickListener builds these from VerifyDialog's rows too.
     */
    static class InputRowHolder {
        LinearLayout layout;
        EditText input;
        ImageButton clearButton;

        InputRowHolder(LinearLayout layout, EditText input, ImageButton clearButton) {
            this.layout = layout;
            this.input = input;
            this.clearButton = clearButton;
        }
    }

    /**
     * Does nothing before the first show; the field is not cleared afterwards.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** A bordered row: a single-line input and its clear button, shown while there is text. */
    private InputRowHolder createInputRow(Context context, String hint) {
        LinearLayout layout = new LinearLayout(context);
        // -1 is MATCH_PARENT: the row spans the width and is 40dp high.
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, UiUtils.dp(40)));
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(UiUtils.dp(10), 0, UiUtils.dp(10), 0);
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(UiUtils.dp(3));
        // The border uses BaseInputRow's theme colour, so these rows match the login pages.
        border.setStroke(UiUtils.dp(1), BaseInputRow.themeColor);
        layout.setBackground(border);

        EditText input = new EditText(context);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(-1, UiUtils.dp(30));
        // Weight 1 lets the input share the row with the fixed 35dp clear button added after it.
        inputParams.weight = 1.0f;
        input.setLayoutParams(inputParams);
        input.setPadding(UiUtils.dp(10), 0, UiUtils.dp(10), 0);
        input.setBackground(null);
        input.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        input.setTextColor(Color.BLACK);
        input.setHintTextColor(0xffa9a9a9);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        input.setSingleLine(true);
        // Keeps the keyboard from replacing the dialog with its full-screen editor in landscape.
        input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        input.setHint(hint + "");
        layout.addView(input);

        ImageButton clear = new ImageButton(context);
        clear.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dp(35), UiUtils.dp(35)));
        int padding = UiUtils.dp(10);
        clear.setPadding(padding, padding, padding, padding);
        clear.setImageDrawable(UiUtils.loadPressedDrawable("base_login_btn_clear.png", "base_login_btn_clear_pressed.png"));
        clear.setBackground(null);
        clear.setScaleType(ImageView.ScaleType.FIT_XY);
        // Starts hidden; ClearButtonWatcher, attached below, is given this button and toggles it
        // as the text changes.
        clear.setVisibility(View.GONE);
        clear.setOnClickListener(new RealNameClearTextClickListener(this, input));
        input.addTextChangedListener(new ClearButtonWatcher(clear));
        layout.addView(clear);
        return new InputRowHolder(layout, input, clear);
    }

    private Button createButton(Context context, String text, int color, View.OnClickListener listener) {
        Button button = new TileButton(context);
        button.setText(text + "");
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(UiUtils.dp(3));
        button.setBackground(background);
        // Width -1 with weight 1 makes the buttons split the row equally when there are two, and
        // fill it when there is one.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, UiUtils.dp(40));
        params.weight = 1f;
        params.setMargins(UiUtils.dp(20), UiUtils.dp(10), UiUtils.dp(20), UiUtils.dp(10));
        button.setLayoutParams(params);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(listener);
        return button;
    }

    /** Requires a non-null config; every text shown comes from it. */
    public void show(Context context, RealNameConfig config) {
        // Dismisses any earlier dialog first, because the static field is overwritten on the next
        // line and that dialog could no longer be reached.
        dismiss();
        dialog = DialogFactory.create(context);
        // Initialised before any of the dp sizes and drawable lookups below.
        UiUtils.init(context);
        ResUtil.init(context);
        FrameLayout frame = LayoutFactory.createFrame(context, dialog);
        // Uses VerifyDialog's large width, so both dialogs are the same width.
        LinearLayout content = LayoutFactory.createContent(context, VerifyDialog.dialogWidthLarge);
        frame.addView(content);

        FrameLayout topLayout = new FrameLayout(context);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, UiUtils.dp(40)));
        TextView title = new TextView(context);
        title.setText(config.getTitle() + "");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-1, -2);
        titleParams.gravity = Gravity.CENTER;
        title.setLayoutParams(titleParams);
        title.setGravity(Gravity.CENTER);
        topLayout.addView(title);
        // Only the value 1 counts: with 0 or 2 there is no close icon, and the save button fills
        // the button row alone.
        boolean closable = config.getRoundSm() == 1;
        if (closable) {
            ImageView close = new ImageView(context);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(UiUtils.dp(40), UiUtils.dp(40));
            // Both views sit in the same FrameLayout, so the icon lies over the right end of the
            // centred title.
            closeParams.gravity = Gravity.RIGHT;
            close.setLayoutParams(closeParams);
            close.setScaleType(ImageView.ScaleType.CENTER);
            close.setImageResource(ResUtil.getDrawableId("pay_main_btn_close"));
            close.setOnClickListener(new CloseClickListener(this));
            topLayout.addView(close);
        }

        View divider = new View(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, UiUtils.dp(1));
        // The 20dp bottom margin spaces the divider from the first input row.
        dividerParams.setMargins(0, 0, 0, UiUtils.dp(20));
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));

        LinearLayout inputs = new LinearLayout(context);
        inputs.setOrientation(LinearLayout.VERTICAL);
        inputs.setPadding(UiUtils.dp(20), 0, UiUtils.dp(20), 0);
        InputRowHolder nameRow = createInputRow(context, config.getInputNameTips());
        InputRowHolder idRow = createInputRow(context, config.getInputIdCardTips());
        ((LinearLayout.LayoutParams) idRow.layout.getLayoutParams()).topMargin = UiUtils.dp(10);
        inputs.addView(nameRow.layout);
        inputs.addView(idRow.layout);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        // The listener keeps both row holders and reads their text only when tapped, not now.
        buttons.addView(createButton(context, config.getSaveButtonText(), 0xffff7800,
                new RealNameSubmitClickListener(this, nameRow, idRow, context)));
        if (closable) {
            buttons.addView(createButton(context, "下次提示", 0xff9d95eb, new DismissClickListener(this)));
        }

        LinearLayout bottomLayout = new LinearLayout(context);
        GradientDrawable bottomBackground = new GradientDrawable();
        bottomBackground.setColor(0xffebeaea);
        bottomBackground.setCornerRadius(UiUtils.dp(3));
        bottomLayout.setBackground(bottomBackground);
        bottomLayout.setPadding(UiUtils.dp(20), UiUtils.dp(10), UiUtils.dp(20), UiUtils.dp(10));
        TextView bottomTx = new TextView(context);
        bottomTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        bottomTx.setTextColor(0xff9b9b9b);
        bottomTx.setText(config.getBottomTips() + "");
        bottomLayout.addView(bottomTx);

        // The order of these addView calls is the top-to-bottom order on screen.
        content.addView(topLayout);
        content.addView(divider);
        content.addView(inputs);
        content.addView(buttons);
        content.addView(bottomLayout);
        dialog.setContentView(frame);
        // Window animations set to 0: the dialog appears and closes without an animation.
        dialog.getWindow().setWindowAnimations(0);
        dialog.show();
        // The key listener is attached after show(), and backKeyPressed is reset only after that.
        dialog.setOnKeyListener(new IdentityKeyListener(this));
        backKeyPressed = false;
        LogUtil.toastSdkInfo(context);
        // Runs last, once the content is attached and the dialog is showing.
        LayoutFactory.applyLayout(content);
    }
}
