/*
 * Builds and shows a privacy-consent dialog entirely in code: an image header, a scrolling body
 * with title, HTML description and a permission table, and a bottom bar with agree and refuse
 * buttons. init must run first. It reads screen metrics to fix isLandscape, creates the dialog
 * through DialogFactory, then buildContent lays out views whose sizes depend on orientation and on
 * FRAME_PADDING_LEFT. show does nothing until init has created the dialog. dismissDialog clears
 * it, so a new init is needed before showing again. Button clicks, dismissal and link clicks are
 * handled by separate listener and span classes that receive this instance.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.common.fn.web.base.ui.DialogFactory;
import com.lanvelor.common.fn.web.base.ui.ScreenMetrics;
import com.lanvelor.fnsdk.core.LogUtil;

/**
 * 处理用户隐私提示
 */
public class UserPrivacyTipDialog {
    /**
     * Fixed view ids, so RelativeLayout rules can position views against the header, for example
     * the text area placed BELOW ID_TV_TOP.
     */
    public static final int ID_TV_TOP = 83918849;
    public static final int ID_LY_BOTTOM = 83918850;

    Dialog dialog;
    UserPrivacyTipListener listener;
    /**
     * Set once in init, from whether the screen is wider than tall. Every orientation-dependent
     * size in buildContent reads it.
     */
    private boolean isLandscape;

    /**
     * 内容与屏幕的左右边缘的间隔
     */
    public int FRAME_PADDING_LEFT = 75;

    /**
     * 横屏布局尺寸
     */
    public static int FRAME_WIDTH_LANDSCAPE = 812;  //宽
    /**
     * Serves as the portrait design width: scaleSize and computeTitleHeight divide the screen
     * width in dp by it when the screen is not wider than tall. These public static values are
     * shared by all instances.
     */
    public static int FRAME_HEIGHT_LANDSCAPE = 375;    //高

    /**
     * Header heights in dp at the design width. They are scaled by computeTitleHeight to the
     * actual screen width.
     */
    public static int TITLE_HIGHT_LANDSCAPE = 75; //顶部高度

    public static int TITLE_HIGHT_PORTRAIL = 198; //顶部高度

    public interface UserPrivacyTipListener {
        /**
         * 同意用户协议
         */
        void onClickAgree();

        void onClickDiaAgree();
    }

    private float scaleSize(float size) {
        float newSize;

        if (ScreenMetrics.screenWidth > ScreenMetrics.screenHeight) {
            newSize = ScreenMetrics.screenWidth / ScreenMetrics.density / FRAME_WIDTH_LANDSCAPE;
        } else {
            newSize = ScreenMetrics.screenWidth / ScreenMetrics.density / FRAME_HEIGHT_LANDSCAPE;
        }

        newSize = newSize * size;

        LogUtil.i("转换后的size为： " + newSize);

        return size;
    }

    /**
     * Scales the design header height by the screen width in dp over the design width. For
     * example, a landscape screen 780 dp wide gives rate 780/812 ≈ 0.96 and height 75 × 0.96 ≈ 72.
     * A portrait screen 360 dp wide gives 360/375 = 0.96 and 198 × 0.96 ≈ 190. The result is still
     * in dp, and the caller converts it with dpToPx.
     */
    private float computeTitleHeight(int screenWidth, int screenHeight) {
        float rate;
        float height;

        if (screenWidth > screenHeight) {
            rate = screenWidth / ScreenMetrics.density / FRAME_WIDTH_LANDSCAPE;
            height = TITLE_HIGHT_LANDSCAPE * rate;
        } else {
            rate = screenWidth / ScreenMetrics.density / FRAME_HEIGHT_LANDSCAPE;
            height = TITLE_HIGHT_PORTRAIL * rate;
        }

        LogUtil.i("转换后的title高度为： " + height);

        return height;
    }

    /**
     * Builds one table row: a fixed-width name cell, a 2 px black divider and a description cell.
     * The header row and the data rows differ only in text colour and bold. It reads isLandscape
     * and FRAME_PADDING_LEFT, so it must be called after both are set.
     */
    private View createPermissionRow(final Context activity, String name, String desc, int color, boolean isFakeBold) {
        LinearLayout line = new LinearLayout(activity);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setBackgroundDrawable(createStrokeDrawable(1, 0xff000000));
        // The 1 px padding keeps the children from covering the 1 px stroke border of the
        // background.
        line.setPadding(1, 1, 1, 1);

        // 权限名称
        TextView permissionName = new TextView(activity);
        permissionName.setTextColor(color);
        permissionName.getPaint().setFakeBoldText(isFakeBold);
        permissionName.setText(name);

        permissionName.setGravity(Gravity.CENTER);
        permissionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(12f));
        permissionName.setPadding(ScreenMetrics.dpToPx(6.5f), ScreenMetrics.dpToPx(6.5f), ScreenMetrics.dpToPx(6.5f), ScreenMetrics.dpToPx(6.5f));


        LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The name column has a fixed width of 85 dp in landscape and 75 dp in portrait, so names
        // line up across all rows.
        llayoutParams.width = ScreenMetrics.dpToPx(isLandscape ? 85f : 75f);
        llayoutParams.gravity = Gravity.CENTER;
        line.addView(permissionName, llayoutParams);

        // 分割线
        View spliter = new View(activity);
        spliter.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams slayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A width of 2 px with MATCH_PARENT height draws a vertical rule as tall as the row.
        slayoutParams.width = 2;
        line.addView(spliter, slayoutParams);

        // 权限描述
        TextView permissionDesc = new TextView(activity);
        permissionDesc.setTextColor(color);
        permissionDesc.getPaint().setFakeBoldText(isFakeBold);
        permissionDesc.setText(desc);

        permissionDesc.setGravity(Gravity.CENTER);
        permissionDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(12f));
        permissionDesc.setPadding(ScreenMetrics.dpToPx(6.5f), ScreenMetrics.dpToPx(6.5f), ScreenMetrics.dpToPx(6.5f), ScreenMetrics.dpToPx(6.5f));


        LinearLayout.LayoutParams dlayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        if (isLandscape) {
            dlayoutParams.width = ScreenMetrics.dpToPx(265f);
        } else {
            // In portrait, the description fills what is left of the screen width after the side
            // padding on both sides (27 each in portrait) and a further 78 + 2 for the name
            // column.
            dlayoutParams.width = ScreenMetrics.screenWidth - (ScreenMetrics.dpToPx(FRAME_PADDING_LEFT) * 2) - ScreenMetrics.dpToPx(78f + 2);
        }
        dlayoutParams.gravity = Gravity.CENTER;
        line.addView(permissionDesc, dlayoutParams);
        return line;
    }


    /**
     * Clearing the reference means a later show() does nothing until init builds a new dialog.
     */
    final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    //创建dialog
    private void setupDialog(Context activity) {
        dialog = DialogFactory.createDialog(activity);
        // The dismiss listener receives this instance, so dismissal is routed back to it however
        // the dialog is closed.
        dialog.setOnDismissListener(new DismissListener(this));
    }

    //创建布局视图
    private void buildContent(Context activity, UerPrivacyEntry entry) {
        // ---------- 布局 ----------
        FRAME_PADDING_LEFT = isLandscape ? 75 : 27;
        // FRAME_PADDING_LEFT has just been set to 75 in landscape or 27 in portrait. The text
        // margins and createPermissionRow read it later in this method.
        ScreenMetrics.init(activity);

        //最底部容器
        FrameLayout root = new PrivacyRootLayout(this, activity);
        root.setBackgroundColor(0xFFFF0000);
        // The root layout becomes the dialog's content before the children are added. Everything
        // below is a descendant of it.
        dialog.setContentView(root);

        //主视图
        RelativeLayout rl_content = new PrivacyContentLayout(this, activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // This is a dp value and is converted with dpToPx when the header height is set.
        float tempTitleH = computeTitleHeight(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);

        rl_content.setLayoutParams(layoutParams);
        rl_content.setGravity(Gravity.CENTER_HORIZONTAL);
        rl_content.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF, 0xFFFFFFFF}));
        root.addView(rl_content);

        // 头部
        TextView top = new TextView(activity);
        RelativeLayout.LayoutParams tlayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlayoutParams.height = ScreenMetrics.dpToPx(tempTitleH);

        tlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // The header image is chosen by the current screen shape, using the same wider-than-tall
        // test as isLandscape.
        Drawable headTitle = ScreenMetrics.screenWidth > ScreenMetrics.screenHeight ? ScreenMetrics.loadDrawable("fn_user_privacy_dlg_top_bg_land.png") : ScreenMetrics.loadDrawable("fn_user_privacy_dlg_top_bg_prot.png");

        // Gives the header the id that the text area's BELOW rule points at.
        top.setId(ID_TV_TOP);
        top.setBackgroundDrawable(headTitle);
        rl_content.addView(top, tlayoutParams);

        // 底部
        LinearLayout ly = new LinearLayout(activity);

        RelativeLayout.LayoutParams blayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        blayoutParams.height = ScreenMetrics.dpToPx(isLandscape ? 85f : 140f);
        // Pinned to the parent bottom with a fixed height. The text area reuses this height as its
        // bottom margin.
        blayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ly.setId(ID_LY_BOTTOM);
        ly.setOrientation(LinearLayout.VERTICAL);
        ly.setGravity(Gravity.CENTER_HORIZONTAL);
        rl_content.addView(ly, blayoutParams);

        // 同意按钮
        Button btn_ok = new Button(activity);

        int radis = ScreenMetrics.dpToPx(17.5f);
        GradientDrawable sd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFF7800, 0xFFFF7800});
        // The radius is half the button's 35 dp height, so the ends are fully rounded.
        sd.setCornerRadius(radis);

        btn_ok.setTextColor(Color.WHITE);
        btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(15f));
        btn_ok.setText("同意");
        btn_ok.setPadding(0, 0, 0, 0);
        btn_ok.setBackgroundDrawable(sd);
        btn_ok.setOnClickListener(new AgreeClickListener(this));
        btn_ok.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams okLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        // The landscape layout uses smaller gaps throughout, here 10 dp against 20 dp, to fit the
        // shorter screen.
        okLayout.topMargin = isLandscape ? ScreenMetrics.dpToPx(10f) : ScreenMetrics.dpToPx(20f);
        okLayout.height = ScreenMetrics.dpToPx(35f);
        okLayout.width = ScreenMetrics.dpToPx(171f);
        okLayout.gravity = Gravity.CENTER_HORIZONTAL;
        ly.addView(btn_ok, okLayout);


        // 拒绝按钮
        Button btn_cancel = new Button(activity);
        btn_cancel.setTextColor(0xFF888888);
        btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(15f));
        btn_cancel.setBackgroundDrawable(null);
        btn_cancel.setGravity(Gravity.CENTER);
        btn_cancel.setText("拒绝");
        btn_cancel.setPadding(0, 0, 0, 0);
        // The refuse click is handled by RefuseClickListener with this instance. The agree button
        // uses AgreeClickListener the same way.
        btn_cancel.setOnClickListener(new RefuseClickListener(this));
        LinearLayout.LayoutParams cancelLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        cancelLayout.height = ScreenMetrics.dpToPx(35f);
        cancelLayout.gravity = Gravity.CENTER_HORIZONTAL;
        cancelLayout.topMargin = ScreenMetrics.dpToPx(isLandscape ? 2f : 15f);
        ly.addView(btn_cancel, cancelLayout);


        // 文本
        RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // A negative top margin makes the text area start above the header's bottom edge,
        // overlapping it.
        int topMargin = ScreenMetrics.dpToPx(scaleSize(isLandscape ? -20f : -38f));

        //上、左、右、下
        contentLayout.setMargins(ScreenMetrics.dpToPx(FRAME_PADDING_LEFT - 10), topMargin, ScreenMetrics.dpToPx(FRAME_PADDING_LEFT - 10), blayoutParams.height);

        // The side margins are FRAME_PADDING_LEFT minus 10, and content adds 10 dp of padding, so
        // the text sits FRAME_PADDING_LEFT from each edge. The bottom margin equals the button
        // bar's height, so scrolling text stops above the buttons.
        contentLayout.addRule(RelativeLayout.BELOW, ID_TV_TOP);
        contentLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // 文本ScrollView
        ScrollView sl = new ScrollView(activity);
        // The ScrollView takes a single child, the content column below, so long text and
        // permission lists scroll instead of pushing the buttons off screen.
        rl_content.addView(sl, contentLayout);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(ScreenMetrics.dpToPx(10f), 0, ScreenMetrics.dpToPx(10f), 0);
        sl.addView(content);


        // 标题
        TextView tv_top = new TextView(activity);
        tv_top.getPaint().setFakeBoldText(true);
        tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(18f));
        tv_top.setGravity(Gravity.CENTER);
        tv_top.setTextColor(0xFF000000);
        tv_top.setText(entry.title);

        LinearLayout.LayoutParams tvLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLayout.topMargin = isLandscape ? ScreenMetrics.dpToPx(9f) : ScreenMetrics.dpToPx(30f);
        tvLayout.bottomMargin = isLandscape ? ScreenMetrics.dpToPx(8f) : ScreenMetrics.dpToPx(30f);
        tv_top.setLayoutParams(tvLayout);

        content.addView(tv_top);

        // 描述
        TextView tv_desc = new TextView(activity);

        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(12f));
        tv_desc.setTextColor(0xFF888888);
        tv_desc.setGravity(Gravity.LEFT);

        // entry.content is parsed as HTML. Links in it become URLSpans, which the loop below
        // replaces.
        Spanned spanned = Html.fromHtml(entry.content);
        SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);

        // 替换内容中的链接点击处理
        URLSpan[] urlSpans = spannable.getSpans(0, spanned.length(), URLSpan.class);
        // Each URLSpan is swapped for a PrivacyLinkSpan over the same start, end and flags, so
        // clicks go through this dialog. The loop walks the array fetched beforehand, so removing
        // spans does not disturb it.
        for (URLSpan span : urlSpans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            PrivacyLinkSpan linkSpan = new PrivacyLinkSpan(this, span, activity);
            // The old span is removed so that only the replacement handles the click.
            spannable.removeSpan(span);
            spannable.setSpan(linkSpan, start, end, flags);
        }

        tv_desc.setText(spannable);

        // Without LinkMovementMethod, the TextView would not deliver touches to the clickable
        // spans.
        tv_desc.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout.LayoutParams descLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (isLandscape) {
            descLayout.bottomMargin = ScreenMetrics.dpToPx(12f);
        } else {
            descLayout.bottomMargin = ScreenMetrics.dpToPx(30f);
        }
        content.addView(tv_desc, descLayout);

        // 权限说明
        TextView per_title = new TextView(activity);
        per_title.getPaint().setFakeBoldText(true);
        per_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(12f));
        per_title.setGravity(Gravity.CENTER);
        per_title.setTextColor(0xFF000000);
        per_title.setText("权限说明");

        LinearLayout.LayoutParams ptitleLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ptitleLayout.bottomMargin = isLandscape ? ScreenMetrics.dpToPx(8f) : ScreenMetrics.dpToPx(30f);
        per_title.setLayoutParams(ptitleLayout);

        content.addView(per_title);


        // 权限列表
        LinearLayout ll = new LinearLayout(activity);

        LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundDrawable(createStrokeDrawable(1, 0xff000000));
        ll.setPadding(1, 1, 1, 1);

        // The header row always comes first, bold and black. Data rows follow in grey.
        View title_permission = this.createPermissionRow(activity, "权限", "权限用途", 0xFF000000, true);

        ll.addView(title_permission, llayoutParams);

        // With a null or empty permission list, the table shows only the header row. Otherwise a
        // row is added only for entries whose isMustDisplay() or
        // isHasPermissionInManifest(activity) returns true.
        if (entry.permissions != null && entry.permissions.size() > 0) {
            for (UerPrivacyEntry.SerPermission per : entry.permissions) {
                if (per.isMustDisplay() || per.isHasPermissionInManifest(activity)) {
                    View permission = this.createPermissionRow(activity, per.name, per.desc, 0xFF888888, false);
                    ll.addView(permission, llayoutParams);
                }
            }
        }

        // The table reuses the WRAP_CONTENT params given to each row, so it sizes to its rows.
        content.addView(ll, llayoutParams);
    }


    /**
     * White fill with a coloured stroke. It is used as the border of both the table and each row.
     */
    private Drawable createStrokeDrawable(int width, int color) {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF, 0xFFFFFFFF});
        gd.setStroke(width, color);

        return gd;
    }

    public void setUserPrivacyTipListener(UserPrivacyTipListener listener) {
        this.listener = listener;
    }

    public void init(Context act, UerPrivacyEntry entry) {
        ScreenMetrics.init(act);
        // This must be set before buildContent, since every orientation-dependent size reads it.
        // The dialog is therefore laid out for the orientation at init time.
        isLandscape = ScreenMetrics.screenWidth > ScreenMetrics.screenHeight;

        this.setupDialog(act);
        this.buildContent(act, entry);
    }

    /**
     * Does nothing unless init has run and the dialog has not been dismissed since.
     */
    public void show() {
        if (dialog != null)
            dialog.show();
    }
}
