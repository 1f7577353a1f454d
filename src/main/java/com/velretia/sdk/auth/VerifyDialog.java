/*
 * Builds and shows a real-name verification dialog entirely in code: an orange top strip, a title
 * bar, name and ID-card inputs with clear buttons, submit and remind-later buttons, and a footer
 * tip, with texts taken from a RealNameConfig. show is the entry point. It first dismisses any
 * dialog held in the static field, then creates a new one. It assembles the view tree, calling
 * createInputRow once per input, and wires listener objects to the buttons. The single static
 * dialog reference is shared by every instance and by the static dismiss that the close button
 * uses. The content column stays hidden until LayoutFactory.applyLayout runs after the dialog is
 * shown.
 */
package com.velretia.sdk.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.velretia.sdk.ui.TopLineView;
import com.velretia.sdk.ui.UiUtils;
import com.velretia.sdk.ui.dialog.DialogFactory;
import com.velretia.sdk.utils.LogUtil;

/**
 * The public static sizes and colors are mutable, so changing them affects every dialog built
 * afterwards; rowHeight and inputHeight feed createInputRow and the label heights, and
 * dialogWidthLarge sets the content width in show.
 */
public class VerifyDialog {
    public static int dialogWidthLarge = 380;
    public static int dialogWidthSmall = 280;
    public static int dialogWidthMedium = 340;
    public static int dialogWidthCompact = 280;
    public static int rowHeight = 40;
    public static int inputHeight = 30;
    public static int strokeWidth = 1;
    public static int accentColor = 0xffd1d1d1;

    public int horizontalPadding = 15;
    public int verticalPadding = 15;
    /**
     * Declared volatile so a write from another thread is seen at once; show sets it to false each
     * time the dialog is displayed.
     */
    volatile boolean backPressed = false;

    /**
     * One dialog shared by all instances: show replaces it and the static dismiss closes whichever
     * is current, so only the latest dialog can be closed through this class.
     */
    static Dialog dialog;

    /**
     * Created once per instance with a reference back to this object, then attached to each new
     * dialog in show after dialog.show().
     */
    private DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

    /**
     * Builds one bordered row: an EditText that takes the spare width and a fixed 35 by 35 clear
     * button to its right. All three views come back in an InputRow so show can adjust hint,
     * gravity and margins afterwards. Each call makes new views and listeners, so the two rows
     * share no view or listener objects.
     */
    private InputRow createInputRow(Context context) {
	LinearLayout layout = new LinearLayout(context);
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	// The fixed height overrides the WRAP_CONTENT from the constructor, so every row is rowHeight
	// tall (40 by default) whatever the text size.
	layoutParams.height = UiUtils.dp(rowHeight);
	layout.setLayoutParams(layoutParams);
	layout.setOrientation(LinearLayout.HORIZONTAL);
	layout.setGravity(Gravity.CENTER);
	layout.setPadding(UiUtils.dp(10), 0, UiUtils.dp(10), 0);

	// 设置边框背景
	GradientDrawable shapeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
	        new int[] { 0x00000000, 0x00000000 });
	// Both gradient colors are fully transparent, so only the rounded stroke in BaseInputRow's
	// theme color is drawn.
	shapeDrawable.setCornerRadius(UiUtils.dp(3));
	shapeDrawable.setStroke(UiUtils.dp(1), BaseInputRow.themeColor);
	layout.setBackgroundDrawable(shapeDrawable);

	EditText input = new EditText(context);
	LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	// Weight 1 lets the input take the width left after the clear button; the height set next
	// replaces MATCH_PARENT with inputHeight (30 by default), a little less than the 40-high row.
	inputParams.weight = 1.0f;
	inputParams.height = UiUtils.dp(inputHeight); // 设置输入框高度
	input.setLayoutParams(inputParams);
	input.setPadding(UiUtils.dp(10), 0, UiUtils.dp(10), 0);
	// 去掉编辑框默认背景
	input.setBackgroundDrawable(null);

	// Centered by default; show overrides this with START | CENTER_VERTICAL for both rows.
	input.setGravity(Gravity.CENTER);
	input.setTextColor(Color.BLACK);
	input.setHintTextColor(0xffa9a9a9);
	input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	// 设置单行显示
	input.setSingleLine(true);
	// 横屏时不使用全屏编辑界面
	input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	layout.addView(input);

	// 创建清除按钮
	ImageButton imageBtn = new ImageButton(context);
	// A padding of 10 on each side of a 35 by 35 button leaves a 15 by 15 area for the icon, which
	// FIT_XY stretches to fill.
	int padding = UiUtils.dp(10);
	LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	btnParams.width = UiUtils.dp(35);
	btnParams.height = UiUtils.dp(35);
	imageBtn.setLayoutParams(btnParams);
	imageBtn.setPadding(padding, padding, padding, padding);
	imageBtn.setImageDrawable(UiUtils.loadPressedDrawable("base_login_btn_clear.png", "base_login_btn_clear_pressed.png"));
	// 去掉ImageButton背景
	imageBtn.setBackgroundDrawable(null);
	imageBtn.setScaleType(ImageView.ScaleType.FIT_XY);
	layout.addView(imageBtn);
	// The clear button starts hidden and takes no space; it shows while the input holds text.
	imageBtn.setVisibility(View.GONE);
	// The watcher and the click listener are bound to this row's own button and input, not to any
	// other row.
	input.addTextChangedListener(new ClearButtonWatcher(imageBtn));
	imageBtn.setOnClickListener(new ClearTextClickListener(this, input));
	return new InputRow(layout, input, imageBtn);
    }

 

    /**
     * Static, so the close button can close the current dialog without holding an instance; it
     * does nothing when show has never run. The field still points at the dismissed dialog
     * afterwards.
     */
    public static void dismiss() {
	if (dialog != null)
	    dialog.dismiss();
    }

    /**
     * Groups the three views of one row so show can reach the EditText for hint and gravity, and
     * the row layout for margins, after createInputRow returns.
     */
    class InputRow {
	LinearLayout layout;
	EditText input;
	ImageButton clearButton;

	public InputRow(LinearLayout layout, EditText input, ImageButton clearButton) {
	  super();
	  this.layout = layout;
	  this.input = input;
	  this.clearButton = clearButton;
	}

    }

    /**
     * Builds a fresh view tree on every call and must run on the UI thread, since it creates views
     * and shows a dialog. The dialog from an earlier call is dismissed before the static field is
     * replaced, so two calls in a row leave one dialog on screen.
     */
    public void show(Context context, RealNameConfig config) {
	VerifyDialog.dismiss();
	dialog = DialogFactory.create(context);

	// Both helpers receive this context before the first UiUtils or ResUtil call that follows.
	UiUtils.init(context);
	ResUtil.init(context);
	// The frame is built around the new dialog and holds the fixed-width content column, whose
	// children are added near the end of this method.
	FrameLayout container = LayoutFactory.createFrame(context, dialog);
	final LinearLayout dialogContent = LayoutFactory.createContent(context, dialogWidthLarge);
	container.addView(dialogContent);

	TopLineView lineView = new TopLineView(context);
	LinearLayout.LayoutParams lineViewlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	        UiUtils.dp(3));
	lineViewlayoutParams.topMargin = UiUtils.dp(0);
	lineView.setLineColor(0xffff7800);

	lineView.setLineHeight(UiUtils.dp(3));
	lineView.setBackgroundColor(Color.TRANSPARENT);
	lineView.setLayoutParams(lineViewlayoutParams);

	 
	// A 1-high gray rule under the title bar; its 20 bottom margin spaces it from the inputs.
	LinearLayout divider = new LinearLayout(context);
	LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	        UiUtils.dp(1));
	dividerParams.setMargins(0, 0, 0, UiUtils.dp(20));
	divider.setBackgroundColor(Color.parseColor("#E5E5E5")); 
	divider.setLayoutParams(dividerParams);

	FrameLayout topLayout = new FrameLayout(context);
	topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dp(40)));

	TextView title = new TextView(context);
	// Concatenating with "" turns a missing title into the text "null" instead of throwing; the
	// hints, save text and bottom tip use the same pattern.
	title.setText(config.getTitle() + "");
	title.setTextColor(Color.parseColor("#000000"));
	title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	title.setGravity(Gravity.CENTER);
	title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	title.setPadding(0, 0, 0, 0);
	// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; with CENTER gravity the title sits in the
	// middle of the 40-high bar while the close button overlays its right edge.
	FrameLayout.LayoutParams titleLayoutParam = new FrameLayout.LayoutParams(-1, -2);
	titleLayoutParam.gravity = Gravity.CENTER;
	title.setLayoutParams(titleLayoutParam);

	topLayout.addView(title);

	ImageView closeBtn = null;

	// Only a roundSm of exactly 1 adds the close button. A 0, which parse leaves when round_sm is
	// missing or unreadable, or any other value gives a title bar with no close control.
	if (config.getRoundSm() == 1) {
	    closeBtn = new ImageView(context);
	    FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		    ViewGroup.LayoutParams.WRAP_CONTENT);
	    // 设置Gravity为右上角
	    closeBtnParams.gravity = Gravity.RIGHT;
	    closeBtnParams.width = UiUtils.dp(40);
	    closeBtnParams.height = UiUtils.dp(40);
	    closeBtn.setLayoutParams(closeBtnParams);
	    closeBtn.setScaleType(ImageView.ScaleType.CENTER);
	    closeBtn.setImageResource(ResUtil.getDrawableId("pay_main_btn_close"));
	    // A click calls the static dismiss, closing whatever dialog the static field holds.
	    closeBtn.setOnClickListener(new DismissListener(this));
	    topLayout.addView(closeBtn);
	}

	// Two columns side by side: the labels on the left and the weighted input rows on the right,
	// padded 20 from each side.
	LinearLayout inputSection = new LinearLayout(context);
	inputSection.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	inputSection.setOrientation(LinearLayout.VERTICAL);
	 
	LinearLayout inputContainer = new LinearLayout(context);
	inputContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	inputContainer.setOrientation(LinearLayout.HORIZONTAL);
	inputContainer.setPadding(UiUtils.dp(20), 0, UiUtils.dp(20), 0);
	inputSection.addView(inputContainer);

	LinearLayout labelColumn = new LinearLayout(context);
	labelColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	labelColumn.setOrientation(LinearLayout.VERTICAL);
	labelColumn.setGravity(Gravity.CENTER);
	// This one params object is set on both labels, so the top margin added below applies to the
	// name label as well; each label is rowHeight tall to line up with its input row.
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UiUtils.dp(rowHeight));
	
	TextView nameTx = new TextView(context);
	nameTx.setLayoutParams(params);
	nameTx.setText("姓名：");
	nameTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	nameTx.setTextColor(Color.parseColor("#000000"));
	TextView cardTx = new TextView(context);
	cardTx.setText("身份证：");
	cardTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	
	params.setMargins(0,UiUtils.dp(10),0,0);
	cardTx.setLayoutParams(params);
	cardTx.setTextColor(Color.parseColor("#000000"));
	labelColumn.addView(nameTx);
	labelColumn.addView(cardTx);

	
	LinearLayout inputColumn = new LinearLayout(context);
	LinearLayout.LayoutParams inputColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	inputColumnParams.weight = 1;
	inputColumn.setLayoutParams(inputColumnParams);
	inputColumn.setOrientation(LinearLayout.VERTICAL);
	inputColumn.setGravity(Gravity.CENTER);
	
	InputRow nameRow = createInputRow(context);
	// Left-aligned text replaces the centered default from createInputRow.
	nameRow.input.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
	nameRow.input.setHint(config.getInputNameTips() + "");

	InputRow idRow = createInputRow(context);
	idRow.input.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
	idRow.input.setHint(config.getInputIdCardTips() + "");
 
	// The cast holds because createInputRow set LinearLayout.LayoutParams on the row; changing
	// them in place before addView places the ID row 10 below the name row.
	LinearLayout.LayoutParams  idRowParams =  (LinearLayout.LayoutParams) idRow.layout.getLayoutParams();
	idRowParams.setMargins(0, UiUtils.dp(10), 0, 0); 
 
	inputColumn.addView(nameRow.layout);
	inputColumn.addView(idRow.layout);
	
	inputContainer.addView(labelColumn);
	inputContainer.addView(inputColumn);
	
	
	// Both buttons use weight 1 with a MATCH_PARENT width, so they split the row's spare width
	// evenly after their margins: 20 at each outer edge, and 20 plus 7 between them.
	LinearLayout buttonContainer = new LinearLayout(context);
	buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
	buttonContainer.setGravity(Gravity.CENTER);
	buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
	Button saveButton = new TileButton(context);
	saveButton.setText(config.getSaveButtonText() + "");
	saveButton.setTextColor(Color.WHITE);
	saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	GradientDrawable gradientDrawable = new GradientDrawable();
	gradientDrawable.setColor(0xffff7800);
	gradientDrawable.setCornerRadius(UiUtils.dp(3));
	saveButton.setBackgroundDrawable(gradientDrawable);

	Button laterButton = new TileButton(context);
	laterButton.setText("下次提示");
	laterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	// Reuses the save button's drawable object, so both buttons share one orange background
	// instance.
	laterButton.setBackgroundDrawable(gradientDrawable);
	laterButton.setTextColor(Color.WHITE);

	LinearLayout.LayoutParams saveButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	        UiUtils.dp(40));
	saveButtonParams.weight = 1f;
	saveButtonParams.rightMargin = UiUtils.dp(20);
	saveButtonParams.leftMargin = UiUtils.dp(20);
	saveButtonParams.topMargin = UiUtils.dp(10);
	saveButtonParams.bottomMargin = UiUtils.dp(10);
	saveButton.setLayoutParams(saveButtonParams);
	saveButton.setPadding(0, 0, 0, 0);
 
	// The submit listener receives both rows and the context, so it works on the EditTexts built
	// above.
	saveButton.setOnClickListener(new SubmitClickListener(this, nameRow, idRow, context));

	LinearLayout.LayoutParams laterButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	        UiUtils.dp(40));
	laterButtonParams.weight = 1f;
	laterButtonParams.rightMargin = UiUtils.dp(20);
	laterButtonParams.topMargin = UiUtils.dp(10);
	laterButtonParams.leftMargin = UiUtils.dp(7);
	laterButtonParams.bottomMargin = UiUtils.dp(10);
	laterButton.setLayoutParams(laterButtonParams);
	laterButton.setPadding(0, 0, 0, 0);
	 
	laterButton.setOnClickListener(new CancelClickListener(this));
	buttonContainer.addView(saveButton);
	buttonContainer.addView(laterButton);
	// A footer on a light gray rounded background, holding the bottom tip in small gray text.
	LinearLayout bottomLayout = new LinearLayout(context);
	LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
		    ViewGroup.LayoutParams.WRAP_CONTENT);
	  
	 GradientDrawable drawable = new GradientDrawable();
	drawable.setColor(0xffebeaea);
	 
	
	drawable.setCornerRadius(UiUtils.dp(3));
	bottomLayout.setBackground(drawable);
	 
	 
	
	bottomLayout.setPadding(UiUtils.dp(20), UiUtils.dp(10), UiUtils.dp(20), UiUtils.dp(10));
	
	bottomLayout.setLayoutParams(bottomParams);
	TextView  bottomTx =new TextView(context);
	bottomTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	bottomTx.setTextColor(0xff9b9b9b);
	bottomTx.setText(config.getBottomTips() + "");
    bottomLayout.addView(bottomTx);
 
	// Add order sets the vertical order: top line, title bar, divider, inputs, buttons, bottom tips.
	dialogContent.addView(lineView);
	dialogContent.addView(topLayout);
	dialogContent.addView(divider);
	dialogContent.addView(inputSection);
	dialogContent.addView(buttonContainer);
	dialogContent.addView(bottomLayout);

	 
	// The content starts hidden and is revealed by LayoutFactory.applyLayout only after the dialog
	// is shown.
	dialogContent.setVisibility(View.GONE);
	// The frame from LayoutFactory becomes the window content; dialogContent lives inside it.
	dialog.setContentView(container);
	// An animation resource of 0 clears the window animation, so the dialog appears without the
	// default transition.
	dialog.getWindow().setWindowAnimations(0);
	dialog.show();
	// The same listener object, made once with this instance, is attached to every new dialog that
	// show creates.
	dialog.setOnKeyListener(keyListener);
	// Reset after showing so a back press from an earlier display does not carry over.
	backPressed = false;
	
	LogUtil.toastSdkInfo(context);
	 

	LayoutFactory.applyLayout(dialogContent);
    }

}
