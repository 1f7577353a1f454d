/*
 * Builds a real-name verification dialog entirely in code: a title bar with close and
 * switch-account buttons, an optional award strip, name and ID-number input rows, a submit button,
 * a contact-service link, a notice strip and a centered loading view. The constructor stores the
 * context and DialogActions callback and then builds every view through initDialog, so both must
 * be set before that call. Click, focus, text and dismiss events go to small listener classes that
 * each hold this dialog. The package-private hooks onCloseClicked, onSwitchClicked and
 * onSubmitClicked forward to the callback. showLoading and hideLoading flip a shared verifying
 * flag that disables the close and submit buttons, and release drops the callback, dialog and
 * context, so show, dismiss, the loading calls and the click hooks then do nothing.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.RealNameText;
import com.lanvelor.fn.common.realname.core.ResourceManager;

public class RealNameDialog {
    /**
     * Target sizes in dp, converted to pixels by DisplayUtil.toPx in initRootLayout. Landscape or
     * portrait is chosen by comparing the screen width with the screen height.
     */
    private final int landscapeWidth = 500;
    private final int landscapeHeight = 300;
    private final int portraitWidth = 341;
    private final int portraitHeight = 340;
    /**
     * View IDs set with setId so the RelativeLayout rules in the init methods can place siblings
     * relative to each other; each ID must differ from the others used in the same parent.
     */
    private final int titleTextId = 9997, titleBarId = 9998, submitButtonId = 9999,
            usernameRowId = 10000, idNumberRowId = 10001, formContainerId = 10003, dividerId = 10002;
    /**
     * idFormatTextId anchors the submit button below the ID-format hint.
     */
    private final int idFormatTextId = 1003, switchAccountId = 1004;
    /**
     * Created in initTitleBar during construction; setDialogType, showLoading and hideLoading
     * dereference closeButton without a null check, which works because the constructor always
     * builds it first.
     */
    TextView closeButton = null, switchAccountButton = null;
    /**
     * Read and trimmed by onSubmitClicked; both are assigned by initNameRow and initIdRow before
     * any click can arrive.
     */
    public EditText nameInput = null, idNumberInput = null;
    Button submitButton = null;
    /**
     * titleText is shown in the title bar; the tipsText default is replaced by RealNameText entry
     * 1 in initTips.
     */
    private String titleText = "实名认证", tipsText = "根据国家相关政策规定，需要完善你的身份信息，否则将影响正常游戏。";
    /**
     * Only ever 1 or 2: it starts at 1 and setDialogType ignores other values.
     * updateSwitchVisibility reads it.
     */
    private int dialogType;
    /**
     * Starts as "login"; setSource replaces it only with one of its four accepted values.
     */
    private String source;
    /**
     * Must be set before initDialog runs, because initSubmitArea may call isRealNameRequired while
     * the views are built; release sets it to null.
     */
    DialogActions callback;
    Context context;
    private Dialog dialog;
    private FrameLayout rootLayout;
    private RelativeLayout contentLayout, inputLayout;
    private LoadingView loadingView = null;
    private TextView idFormatText;
    /**
     * True between showLoading and hideLoading, so repeated calls to either one do not show the
     * loader twice or re-enable buttons twice.
     */
    boolean verifying = false;

    /**
     * dialogType starts at 1, yet initDialog still makes the dialog non-cancelable until
     * setDialogType(1) is called explicitly.
     */
    public RealNameDialog(Context ctx, DialogActions listener) {
        dialogType = 1;
        source = "login";
        callback = listener;
        context = ctx;
        // Must come last: the view builders read context and callback, which are assigned above.
        initDialog();
    }

    @SuppressWarnings("deprecation")
    private Drawable createStateDrawable(Drawable focused, Drawable normal) {
        // StateListDrawable picks the first entry whose states match, so the focused entry is
        // checked first; the negated attribute matches any state in which focus is absent.
        final StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_focused}, focused);
        sld.addState(new int[]{-android.R.attr.state_focused}, normal);
        return sld;
    }

    /**
     * 创建输入框样式图片
     */
    final Drawable createInputBarBackground(boolean isFocus) {
        // Both gradient stops use the same color, which gives a solid fill. The ints from
        // getResourceId are used directly as the fill color, stroke color and corner radius, and
        // isFocus chooses which stroke key is read.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getInputBarColor(), getInputBarColor()});
        gradientDrawable.setStroke(DisplayUtil.toPx(0.4f), ResourceManager.getInstance().getResourceId(
                isFocus ? "rn_input_bar_focused_stroke_bg" : "rn_input_bar_un_focused_stroke_bg"));
        gradientDrawable.setCornerRadius(ResourceManager.getInstance().getResourceId("rn_input_bar_corner_radius"));
        return gradientDrawable;
    }

    private void initDialog() {
        dialog = DialogFactory.create(context, new DialogEventListener(this));
        // Back-key and outside-touch cancelling both start disabled; setDialogType(1) turns them
        // on.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The views must exist before setContentView. cancelListener and dismissListener are
        // already non-null here because Java runs all field initializers, including those at the
        // end of the class, before the constructor body.
        initViews();
        dialog.setContentView(rootLayout);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
    }

    /**
     * 创建布局
     */
    private void initViews() {
        // contentLayout is created before initRootLayout because that method wraps it in the
        // scroll view; every later init method adds its children to contentLayout.
        rootLayout = new RootFrameLayout(this, context);
        contentLayout = new RelativeLayout(context);
        // Sibling positions come from ID rules, not from call order, but drawing follows add
        // order, so initLoading stays last to keep the loading view above the form.
        initRootLayout();
        initEmptyLayout();
        initTitleBar();
        initForm();
        initTips();
        initLoading();
    }

    private void initRootLayout() {
        final FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 17 is Gravity.CENTER, which centers the card in the root frame.
        rootLayoutParams.gravity = 17;
        final int margin = DisplayUtil.toPx(10);
        final int maxWidth = DisplayUtil.screenWidth - margin * 2;
        final int maxHeight = DisplayUtil.screenHeight - margin * 2;
        // The width is the landscape or portrait dp size, clamped to the screen minus a 10 dp
        // margin on each side. For example, if toPx(500) returned 1500 and toPx(10) returned 30 on
        // a 1280x720 screen, maxWidth is 1280 - 60 = 1220, so the width becomes 1220.
        rootLayoutParams.width = DisplayUtil.toPx(DisplayUtil.screenWidth > DisplayUtil.screenHeight ? landscapeWidth : portraitWidth);
        if (rootLayoutParams.width > maxWidth) {
            rootLayoutParams.width = maxWidth;
        }
        if (rootLayoutParams.height > maxHeight) {
            rootLayoutParams.height = maxHeight;
        }

        // The ScrollView lets the card scroll when its content is taller than the space it gets.
        final ScrollView contentLayoutWrap = new ScrollView(context);
        contentLayoutWrap.setBackgroundColor(Color.TRANSPARENT);
        contentLayoutWrap.addView(contentLayout, rootLayoutParams);

        // The same LayoutParams object is passed to both addView calls, so the scroll wrapper and
        // the content share the computed width.
        rootLayout.addView(contentLayoutWrap, rootLayoutParams);
        final int corner = DisplayUtil.toPx(5);
        // -1 is the ARGB int 0xFFFFFFFF. This rounded drawable is passed to getDrawable together
        // with the image name.
        GradientDrawable itemBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
        itemBg.setCornerRadius((float) corner);
        contentLayout.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("base_main_view_bg.png", itemBg));
    }

    private void initEmptyLayout() {
    }

    private void initTitleBar() {
        final RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setId(titleBarId);
        Drawable bg = ResourceManager.getInstance().getDrawable("rn_title_bg.png", null);
        titleBar.setBackgroundDrawable(bg);
        //标题文字
        TextView title = new TextView(context);
        title.setId(titleTextId);
        // As elsewhere in this class, the int from getResourceId is passed straight to
        // setTextColor.
        title.setTextColor(ResourceManager.getInstance().getResourceId("rn_title_text_color"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPx(20));
        title.setText(titleText);
        title.setGravity(17);
        title.setTypeface(Typeface.defaultFromStyle(1));
        final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final int titleContentPadding = DisplayUtil.toPx(10);
        titleParams.setMargins(titleContentPadding, titleContentPadding, titleContentPadding, titleContentPadding);
        // Rule 14 with -1 is RelativeLayout.CENTER_HORIZONTAL set to true, which centers the title
        // in the bar.
        titleParams.addRule(14, -1);
        titleBar.addView(title, titleParams);
        //关闭按钮
        closeButton = new TextView(context);
        final int closeBtnPadding = DisplayUtil.toPx(7);
        closeButton.setPadding(closeBtnPadding, closeBtnPadding, 0, closeBtnPadding);
        closeButton.setOnClickListener(clickListener);
        closeButton.setTextColor(Color.GRAY);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPx(15));
        // Entry 0 is parsed as HTML, so markup in the configured text is rendered rather than
        // shown literally.
        closeButton.setText(Html.fromHtml(RealNameText.getInstance().getText(0)));
        closeButton.setGravity(17);
        closeButton.setTypeface(Typeface.defaultFromStyle(1));
        closeButton.setId(switchAccountId);
        final RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final int closeBtnContentPadding = DisplayUtil.toPx(20);
        closeBtnParams.setMargins(0, DisplayUtil.toPx(15), closeBtnContentPadding, 0);
        // Rule 11 is ALIGN_PARENT_RIGHT, so the close button sits at the right end of the bar. The
        // switch button below uses rule 9, ALIGN_PARENT_LEFT, to take the left end.
        closeBtnParams.addRule(11, -1);
        titleBar.addView(closeButton, closeBtnParams);

        /**切换帐号*/
        switchAccountButton = new TextView(context);
        final int switchAccountPadding = DisplayUtil.toPx(7);
        switchAccountButton.setPadding(switchAccountPadding, switchAccountPadding, 0, switchAccountPadding);
        // The close, switch and submit buttons all share the single clickListener instance.
        switchAccountButton.setOnClickListener(clickListener);
        switchAccountButton.setTextColor(ResourceManager.getInstance().getResourceId("rn_switch_account_text_color"));
        switchAccountButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPx(15));
        switchAccountButton.setText("切换帐号");
        switchAccountButton.setGravity(17);
        switchAccountButton.setTypeface(Typeface.defaultFromStyle(1));
        final RelativeLayout.LayoutParams switchAccountParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int switchAccountContentPadding = DisplayUtil.toPx(20);
        switchAccountParams.setMargins(switchAccountContentPadding, DisplayUtil.toPx(15), 0, 0);
        switchAccountParams.addRule(9, -1);
        titleBar.addView(switchAccountButton, switchAccountParams);
        // Hidden by default; updateSwitchVisibility shows it only while dialogType is 2.
        switchAccountButton.setVisibility(View.GONE);

        final RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(titleBar, titleBarParams);

        //线
        final View divider = new View(context);
        divider.setId(dividerId);
        final RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dividerLayoutParams.height = DisplayUtil.toPx(1);
        // Rule 3 is BELOW, so the 1 dp divider sits directly under the title bar.
        dividerLayoutParams.addRule(3, titleBarId);
        divider.setBackgroundColor(ResourceManager.getInstance().getResourceId("rn_divide_line_bg_color"));
        contentLayout.addView(divider, dividerLayoutParams);

        // 奖励提示
        LinearLayout tipsView = new LinearLayout(context);
        tipsView.setOrientation(LinearLayout.HORIZONTAL);
        int tipsBgColor = ResourceManager.getInstance().getResourceId("rn_award_bg");
        tipsView.setBackgroundColor(tipsBgColor);

        ImageView imgView = new ImageView(context);
        imgView.setImageDrawable(DisplayUtil.loadDrawable("real_name_award_tip_icon.png"));
        int imgPadding = DisplayUtil.toPx(3);
        imgView.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParams.width = DisplayUtil.toPx(25);
        imgParams.height = DisplayUtil.toPx(25);
        imgParams.rightMargin = DisplayUtil.toPx(6);
        tipsView.addView(imgView, imgParams);

        TextView tipsTv = new TextView(context);
        tipsTv.setTextColor(Color.WHITE);
        tipsTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPx(14));
        tipsTv.setText(RealNameText.getInstance().getConfig().awardTips.text);
        tipsTv.setGravity(Gravity.CENTER_VERTICAL);
        tipsView.addView(tipsTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipsView.setGravity(17);
        final RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative top margin pulls the award strip 7 dp up, over the divider.
        tipsParams.setMargins(DisplayUtil.toPx(0), DisplayUtil.toPx(-7), DisplayUtil.toPx(0), DisplayUtil.toPx(0));
        tipsParams.addRule(RelativeLayout.BELOW, dividerId);
        contentLayout.addView(tipsView, tipsParams);

        // The strip starts GONE and becomes visible only when RealNameManager reports that award
        // tips should show.
        tipsView.setVisibility(View.GONE);
        boolean isShowAwardTips = RealNameManager.getInstance().isShowAwardTips();
        if (isShowAwardTips) {
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建输入表单
     */
    private void initForm() {
        inputLayout = new RelativeLayout(context);
        inputLayout.setId(formContainerId);
        final RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // inputLayout sits below the divider. Its formContainerId is the anchor for the notice
        // strip added in initTips.
        inputLayoutParams.addRule(3, dividerId);
        // The rows that follow are added in the order name, ID, submit, and each later row anchors
        // BELOW an ID set on an earlier one.
        contentLayout.addView(inputLayout, inputLayoutParams);
        //姓名
        initNameRow();
        //身份证
        initIdRow();
        //提交
        initSubmitArea();
    }

    private void initTips() {
        //tips
        LinearLayout tipsView = new LinearLayout(context);
        tipsView.setOrientation(LinearLayout.HORIZONTAL);
        int tipsBgColor = ResourceManager.getInstance().getResourceId("rn_tips_content_bg");
        GradientDrawable itemBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{tipsBgColor, tipsBgColor});
        itemBg.setCornerRadius(DisplayUtil.toPx(5));
        tipsView.setBackgroundDrawable(itemBg);

        ImageView imgView = new ImageView(context);
        imgView.setImageDrawable(ResourceManager.getInstance().getDrawable("pay_real_name_notice.png"));
        int imgPadding = DisplayUtil.toPx(3);
        imgView.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParams.width = DisplayUtil.toPx(25);
        imgParams.height = DisplayUtil.toPx(25);
        imgParams.rightMargin = DisplayUtil.toPx(6);
        tipsView.addView(imgView, imgParams);

        TextView tipsTv = new TextView(context);
        tipsTv.setTextColor(ResourceManager.getInstance().getResourceId("rn_tips_content_text_color"));
        tipsTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPx(12));
        // The configured text replaces the field's default before it is displayed.
        tipsText = RealNameText.getInstance().getText(1);
        tipsTv.setText(tipsText);
        tipsTv.setGravity(Gravity.CENTER_VERTICAL);
        tipsView.addView(tipsTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsView.setPadding(DisplayUtil.toPx(20), DisplayUtil.toPx(10), DisplayUtil.toPx(20), DisplayUtil.toPx(10));
        tipsParams.addRule(RelativeLayout.BELOW, formContainerId);
        contentLayout.addView(tipsView, tipsParams);
    }

    private void initNameRow() {
        LinearLayout row = new LinearLayout(context);
        row.setId(usernameRowId);
        // The row's background changes its stroke between the focused and unfocused states; see
        // createRowBackground.
        row.setBackgroundDrawable(createRowBackground());
        //图标
        ImageView iconImageView = new ImageView(context);
        iconImageView.setImageDrawable(ResourceManager.getInstance().getDrawable("pay_real_name_username.png"));
        int iconImageviewPadding = DisplayUtil.toPx(3);
        iconImageView.setPadding(iconImageviewPadding, iconImageviewPadding, iconImageviewPadding, iconImageviewPadding);
        LinearLayout.LayoutParams nameIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameIconParams.width = DisplayUtil.toPx(30);
        nameIconParams.height = DisplayUtil.toPx(30);
        final int iconMargin = DisplayUtil.toPx(6);
        nameIconParams.setMargins(iconMargin, DisplayUtil.toPx(3), iconMargin, DisplayUtil.toPx(3));
        row.addView(iconImageView, nameIconParams);
        //输入框
        nameInput = new EditText(context);
        final int imgPadding = DisplayUtil.toPx(6);
        nameInput.setPadding(0, imgPadding, 0, imgPadding);
        nameInput.setTextColor(Color.BLACK);
        // 文本提示颜色
        nameInput.setHintTextColor(0xffa9a9a9);
        nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPx(17));
        nameInput.setHint("请输入真实姓名");
        nameInput.setBackgroundColor(getInputBarColor());
        nameInput.setSingleLine(true);
        // 0x10000000 is EditorInfo.IME_FLAG_NO_EXTRACT_UI, which stops the soft keyboard from
        // switching to full-screen extract mode in landscape.
        nameInput.setImeOptions(0x10000000);
        // The focus listener receives the whole row, not just the input.
        nameInput.setOnFocusChangeListener(new NameFocusListener(this, row));
        // A width of 0 with weight 1 makes the input take all the space left between the icon and
        // the reset button.
        final LinearLayout.LayoutParams nameInputParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameInputParams.weight = 1;
        int sepWidth = DisplayUtil.toPx(1);
        nameInputParams.setMargins(0, sepWidth, 0, sepWidth);
        row.addView(nameInput, nameInputParams);
        //清除按钮
        final ImageView resetBtn = new ImageView(context);
        // INVISIBLE rather than GONE keeps the reset button's 30 dp slot reserved, so the input's
        // width does not change when the button appears. The text watcher and the reset listener
        // both receive this view or the input.
        resetBtn.setVisibility(View.INVISIBLE);
        nameInput.addTextChangedListener(new NameTextWatcher(this, resetBtn));
        resetBtn.setImageDrawable(ResourceManager.getInstance().getDrawable("pay_real_name_reset.png"));
        int resetBtnPadding = DisplayUtil.toPx(3);
        resetBtn.setPadding(resetBtnPadding, resetBtnPadding, resetBtnPadding, resetBtnPadding);
        resetBtn.setOnClickListener(new NameResetListener(this, nameInput));
        final LinearLayout.LayoutParams resetBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resetBtnParams.width = DisplayUtil.toPx(30);
        resetBtnParams.height = DisplayUtil.toPx(30);
        final int resetBtnMargin = DisplayUtil.toPx(6);
        resetBtnParams.setMargins(resetBtnMargin, DisplayUtil.toPx(3), resetBtnMargin, DisplayUtil.toPx(3));
        row.addView(resetBtn, resetBtnParams);
        //添加用户名输入框
        final RelativeLayout.LayoutParams usernameRowParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int usernameRowMargin = DisplayUtil.toPx(20);
        // There is no bottom margin here; the ID row supplies the 12 dp gap with its own top
        // margin.
        usernameRowParams.setMargins(usernameRowMargin, usernameRowMargin, usernameRowMargin, 0);
        inputLayout.addView(row, usernameRowParams);
    }

    /**
     * Every input background uses this int directly as a color value.
     */
    private int getInputBarColor() {
        return ResourceManager.getInstance().getResourceId("rn_input_bar_bg");
    }

    private void initIdRow() {
        LinearLayout row = new LinearLayout(context);
        row.setId(idNumberRowId);
        row.setBackgroundDrawable(createRowBackground());
        //创建图标
        ImageView iconImageView = new ImageView(context);
        iconImageView.setImageDrawable(ResourceManager.getInstance().getDrawable("pay_real_name_shengfen.png"));
        int iconImageviewPadding = DisplayUtil.toPx(3);
        iconImageView.setPadding(iconImageviewPadding, iconImageviewPadding, iconImageviewPadding, iconImageviewPadding);
        LinearLayout.LayoutParams idIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        idIconParams.width = DisplayUtil.toPx(30);
        idIconParams.height = DisplayUtil.toPx(30);
        final int iconIdMargin = DisplayUtil.toPx(6);
        idIconParams.setMargins(iconIdMargin, DisplayUtil.toPx(3), iconIdMargin, DisplayUtil.toPx(3));
        row.addView(iconImageView, idIconParams);
        //输入框
        idNumberInput = new EditText(context);
        final int imgPadding = DisplayUtil.toPx(6);
        idNumberInput.setPadding(0, imgPadding, 0, imgPadding);
        idNumberInput.setTextColor(Color.BLACK);
        idNumberInput.setHintTextColor(0xffa9a9a9);
        idNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPx(17));
        idNumberInput.setHint("请输入身份证号码");
        idNumberInput.setBackgroundColor(getInputBarColor());
        idNumberInput.setSingleLine(true);
        idNumberInput.setImeOptions(0x10000000);
        idNumberInput.setOnFocusChangeListener(new IdNumberFocusListener(this, row));
        LinearLayout.LayoutParams idInputParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        idInputParams.weight = 1;
        int idInputSeq = DisplayUtil.toPx(1);
        idInputParams.setMargins(0, idInputSeq, 0, idInputSeq);
        row.addView(idNumberInput, idInputParams);
        //清除按钮
        final ImageView resetBtn = new ImageView(context);
        resetBtn.setVisibility(View.INVISIBLE);
        idNumberInput.addTextChangedListener(new IdNumberTextWatcher(this, resetBtn));
        resetBtn.setImageDrawable(ResourceManager.getInstance().getDrawable("pay_real_name_reset.png"));
        int resetBtnPadding = DisplayUtil.toPx(3);
        resetBtn.setPadding(resetBtnPadding, resetBtnPadding, resetBtnPadding, resetBtnPadding);
        resetBtn.setOnClickListener(new IdNumberResetListener(this, idNumberInput));
        final LinearLayout.LayoutParams resetBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        resetBtnParams.width = DisplayUtil.toPx(30);
        resetBtnParams.height = DisplayUtil.toPx(30);
        final int resetBtnMargin = DisplayUtil.toPx(6);
        resetBtnParams.setMargins(resetBtnMargin, DisplayUtil.toPx(3), resetBtnMargin, DisplayUtil.toPx(3));
        row.addView(resetBtn, resetBtnParams);
        //创建父容器布局参数
        final RelativeLayout.LayoutParams idRowParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        idRowParams.setMargins(DisplayUtil.toPx(20), DisplayUtil.toPx(12), DisplayUtil.toPx(20), DisplayUtil.toPx(0));
        // BELOW the name row, through usernameRowId.
        idRowParams.addRule(3, usernameRowId);
        inputLayout.addView(row, idRowParams);
        //身份证格式 Demo
        idFormatText = new TextView(context);
        idFormatText.setId(idFormatTextId);
        idFormatText.setTextColor(ResourceManager.getInstance().getResourceId("rn_demo_real_name_number_text_color"));
        idFormatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPx(14));
        // The hint shows a fixed prefix followed by the example from the config's idFormat.
        String formatText = "身份证格式如：" + RealNameText.getInstance().getConfig().idFormat.example;
        idFormatText.setText(formatText);
        idFormatText.setOnClickListener(new IdFormatClickListener(this));
        final RelativeLayout.LayoutParams idFormatParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final int idFormatPadding = DisplayUtil.toPx(20);
        idFormatParams.setMargins(idFormatPadding, DisplayUtil.toPx(8), idFormatPadding, DisplayUtil.toPx(0));
        idFormatParams.addRule(3, idNumberRowId);
        inputLayout.addView(idFormatText, idFormatParams);
        // The hint is visible only when verifyInfo.status equals 1; for any other status it is
        // GONE.
        if (RealNameText.getInstance().getConfig().verifyInfo.status != 1) {
            idFormatText.setVisibility(View.GONE);
        }
    }

    private void initSubmitArea() {
        Button button = new Button(context);
        button.setId(submitButtonId);
        button.setTextColor(ResourceManager.getInstance().getResourceId("rn_submit_btn_text_color"));
        button.setText("保存");
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPx(17));
        GradientDrawable normalBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFF7800, 0xFFFF7800});
        GradientDrawable pressedBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFE66C00, 0xFFE66C00});
        normalBg.setCornerRadius(DisplayUtil.toPx(3));
        pressedBg.setCornerRadius(DisplayUtil.toPx(3));
        // The two image names are passed along with a state drawable that DisplayUtil builds from
        // the normal and pressed gradients; the pressed gradient has its own color.
        button.setBackgroundDrawable(ResourceManager.getInstance().getStateDrawable("rn_btn_save_submit_bg.png",
                "rn_btn_save_submit_bg_press.png", DisplayUtil.createStateDrawable(normalBg, pressedBg)));
        // Kept in a field so showLoading and hideLoading can disable and re-enable submitting.
        submitButton = button;
        button.setOnClickListener(clickListener);
        final RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.toPx(45));
        // The submit button anchors below the ID-format hint.
        submitParams.addRule(3, idFormatTextId);
        submitParams.setMargins(DisplayUtil.toPx(20), DisplayUtil.toPx(12), DisplayUtil.toPx(20), DisplayUtil.toPx(12));
        inputLayout.addView(submitButton, submitParams);
        //海外玩家，无法认证等问题请联系客服
        TextView l_tip = new TextView(context);
        l_tip.setTextColor(0xff666666);
        SpannableStringBuilder sBuilder = new SpannableStringBuilder("海外玩家，无法认证等问题请联系客服");
        ContactServiceSpan clickableSpan = new ContactServiceSpan(this);
        // The span starts after the 13-character prefix and runs to the end of the 17-character
        // text, so it covers characters 13 to 16, the final four characters (联系客服, "contact
        // customer service").
        sBuilder.setSpan(clickableSpan, "海外玩家，无法认证等问题请".length(), sBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to any ClickableSpan inside it; without it, a
        // span does not receive clicks.
        l_tip.setMovementMethod(LinkMovementMethod.getInstance());
        l_tip.setHintTextColor(Color.TRANSPARENT);
        l_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPx(14));
        l_tip.setText(sBuilder);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipParams.setMargins(DisplayUtil.toPx(20), DisplayUtil.toPx(0), DisplayUtil.toPx(20), DisplayUtil.toPx(12));
        tipParams.addRule(RelativeLayout.BELOW, submitButtonId);
        inputLayout.addView(l_tip, tipParams);
        // 不需要实名或为版署版本时隐藏客服提示
        if (RealNameManager.getInstance().getType() == 1) {
            if (!callback.isRealNameRequired()) {
                l_tip.setVisibility(View.GONE);
            }
        } else {
            if (RealNameManager.getInstance().isBanShuVer(context)) {
                l_tip.setVisibility(View.GONE);
            }
        }
    }

    private void initLoading() {
        loadingView = new LoadingView(context);
        final RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rules 14 and 15, CENTER_HORIZONTAL and CENTER_VERTICAL, center the loading view in
        // contentLayout.
        loadingParams.addRule(14, -1);
        loadingParams.addRule(15, -1);
        contentLayout.addView(loadingView.getView(), loadingParams);
    }

    /**
     * 创建一个组合状态 Drawable，包含获得焦点状态和未获得焦点状态的背景
     */
    private Drawable createRowBackground() {
        //聚焦状态
        GradientDrawable focusedBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getInputBarColor(), getInputBarColor()});
        //未聚焦状态
        GradientDrawable normalBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getInputBarColor(), getInputBarColor()});
        //设置聚焦状态
        focusedBg.setStroke(DisplayUtil.toPx(0.4f), ResourceManager.getInstance().getResourceId("rn_input_bar_focused_stroke_bg"));
        // The focused and unfocused variants differ only in which stroke-color key they read;
        // their fill and corner radius are the same.
        focusedBg.setCornerRadius((float) ResourceManager.getInstance().getResourceId("rn_input_bar_corner_radius"));
        //设置未聚焦状态
        normalBg.setStroke(DisplayUtil.toPx(0.4f), ResourceManager.getInstance().getResourceId("rn_input_bar_un_focused_stroke_bg"));
        normalBg.setCornerRadius((float) ResourceManager.getInstance().getResourceId("rn_input_bar_corner_radius"));
        //返回组合状态 Drawable
        return createStateDrawable(focusedBg, normalBg);
    }

    //region 对外绑定用的接口
    public interface DialogActions {
        void onSwitchAccount();

        /**
         * Receives this dialog together with the trimmed name and ID strings.
         */
        void onSubmit(RealNameDialog authDialog, String name, String id);

        void onClose();

        void onDismiss();

        /**
         * Queried once, while the dialog is being built, and only when RealNameManager's type is
         * 1.
         */
        boolean isRealNameRequired();
    }

    final void onCloseClicked() {
        // Copied into a local and null-checked because release sets callback to null, which turns
        // the hook into a no-op.
        DialogActions actions = callback;
        if (actions != null) {
            actions.onClose();
        }
    }

    final void onSwitchClicked() {
        DialogActions actions = callback;
        if (actions != null) {
            actions.onSwitchAccount();
        }
    }

    final void onSubmitClicked() {
        DialogActions actions = callback;
        if (actions != null) {
            // Leading and trailing whitespace is removed, so "  abc " arrives as "abc". An empty
            // field arrives as an empty string.
            actions.onSubmit(this, nameInput.getText().toString().trim(), idNumberInput.getText().toString().trim());
        }
    }

    /**
     * This does not dismiss the dialog. Call dismiss first if it is showing, because afterwards
     * dialog is null and dismiss does nothing. The loading view is hidden before its reference is
     * dropped.
     */
    protected void release() {
        if (loadingView != null) {
            loadingView.hide();
            loadingView = null;
        }
        callback = null;
        dialog = null;
        context = null;
    }
    //endregion 对外绑定用的接口

    /**
     * 设置对话框类型
     **/
    public void setDialogType(int type) {
        // Values other than 1 and 2 change nothing at all.
        if (type == 1 || type == 2) {
            dialogType = type;
        }
        if (type == 1) {
            // After release, dialog is null, so only dialogType changes.
            if (dialog != null) {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // Type 1 allows cancelling by back key or outside touch and shows the close
                // button.
                closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (type == 2) {
                if (dialog != null) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    // INVISIBLE keeps the close button's space in the title bar, so the title
                    // layout does not shift when it is hidden.
                    closeButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 来源
     */
    public void setSource(String from) {
        // Null, empty and unlisted values are ignored. For example, setSource("share") leaves
        // source at its previous value.
        if (!TextUtils.isEmpty(from)) {
            if (("assi".equals(from) || "login".equals(from) || "pay".equals(from)) || "accountset".equals(from)) {
                source = from;
            }
        }
    }

    /**
     * 切换帐号按钮显示或隐藏
     **/
    public void updateSwitchVisibility(boolean showSwitch) {
        // Visibility follows dialogType: 2 shows the switch button and 1 hides it. Call this after
        // setDialogType for the result to match the current type.
        if (dialogType == 2) {
            switchAccountButton.setVisibility(View.VISIBLE);
        } else {
            if (dialogType == 1) {
                switchAccountButton.setVisibility(View.GONE);
            }
        }
    }

    // 显示对话框
    public void show() {
        // Showing needs both the dialog and its built content; after release, dialog is null and
        // this does nothing.
        if (dialog != null && rootLayout != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Skips the call when the dialog is already hidden or has been released.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Context getContext() {
        return context;
    }

    // 判断对话框是否正在显示
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    // 显示等待框
    public void showLoading() {
        // The verifying flag keeps a second call from showing the loader again. Disabling the
        // close and submit buttons stops repeat submits or closing while verification runs, and
        // after release loadingView is null, so this does nothing. The text 验证中... means
        // "Verifying...".
        if (loadingView != null && !verifying) {
            loadingView.show("验证中...");
            closeButton.setEnabled(false);
            submitButton.setEnabled(false);
            verifying = true;
        }
    }

    // 隐藏等待框
    public void hideLoading() {
        // This undoes showLoading only when it actually took effect, so calling it without a
        // matching showLoading does nothing.
        if (loadingView != null && verifying) {
            loadingView.hide();
            closeButton.setEnabled(true);
            submitButton.setEnabled(true);
            verifying = false;
        }
    }

    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * initDialog and the init methods attach them.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogDismissListener(this);
    private DialogInterface.OnCancelListener cancelListener = new DialogCancelListener(this);
    private View.OnClickListener clickListener = new ActionClickListener(this);

}
