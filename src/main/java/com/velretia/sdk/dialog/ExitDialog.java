/*
 * Builds and shows an exit dialog entirely in code, with a title row and close icon, an image
 * banner pager with dot indicators, and quit and return buttons. show() assembles the view tree,
 * fills the pager through initPages, then replaces any open dialog with a new non-cancelable one.
 * The dialog, adapter, dots and image list are static, so all instances share them and the latest
 * show() owns them. The click and key listener classes reach the dialog through that static field
 * and report to the caller's SdkListener.
 */
package com.velretia.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.SdkListener;
import com.velretia.sdk.ui.TileButton;
import com.velretia.sdk.ui.TopLineView;
import com.velretia.sdk.ui.UiUtils;
import com.velretia.sdk.ui.dialog.DialogFactory;
import com.velretia.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ExitDialog {
    /**
     * The listener classes read this field; show() dismisses the previous dialog before
     * overwriting it, so repeated calls do not stack dialogs.
     */
    static Dialog dialog;
    private static ImagePagerAdapter pagerAdapter;
    /**
     * Set only by initIndicators, with one dot per banner page; PageChangeListener recolors the
     * dots by page index.
     */
    private static ImageView[] indicators;
    /**
     * Read and then cleared by the back-key listener, while the button listeners keep their own
     * copy from construction, so clearing this has no effect on them.
     */
    SdkListener listener = null;
    /**
     * Arms the two-step back handling in the key listener and stays true until the next show()
     * resets it.
     */
    volatile boolean exitPending = false;
    private DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);
    private LinearLayout indicatorLayout;
    /**
     * Asset names for the banner pages, matched by index with the pager pages.
     */
    private static ArrayList imageUrls;
    private ViewPager viewPager;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 5 dp at density 2.75 is 13.75 +
     * 0.5 = 14.25, which gives 14 px.
     */
    public static int toPx(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Does nothing before the first show() has created a dialog.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds one centered container per image name, each holding a full-size ImageView whose image
     * is not yet set; the adapter loads each drawable when the pager asks for that page. An empty
     * list gives an adapter with zero pages.
     */
    private void initPages(Context context) {
        ArrayList arrayList = new ArrayList();
        LogUtil.i("log out", "add list url ok");
        for (int i = 0; i < imageUrls.size() && imageUrls.size() > 0; i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            LogUtil.i("log out", "set imgeview params");
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.addView(imageView);
            linearLayout.setGravity(Gravity.CENTER);
            arrayList.add(linearLayout);
        }
        // Dots are added only for two or more images, so a single banner shows none.
        if (imageUrls.size() > 1) {
            initIndicators(context, imageUrls.size(), this.indicatorLayout);
        }
        pagerAdapter = new ImagePagerAdapter(arrayList);
        this.viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        LogUtil.i("log out", "init view pager over");
    }

    /**
     * Replaces any existing dots in the layout with i new 5 dp dots stored in the static array.
     * The first dot gets the accent value also used for the title and the others get the value
     * PageChangeListener uses for unselected dots, so page 0 starts out selected.
     */
    private void initIndicators(Context context, int i, View view) {
        LinearLayout linearLayout = (LinearLayout) view;
        if (linearLayout.getChildCount() != 0) {
            linearLayout.removeAllViews();
        }
        indicators = new ImageView[i];
        for (int i2 = 0; i2 < i; i2++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(toPx(context, 5.0f), toPx(context, 5.0f));
            layoutParams.setMargins(7, 10, 7, 10);
            imageView.setLayoutParams(layoutParams);
            indicators[i2] = imageView;
            if (i2 == 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(-34816);
                gradientDrawable.setCornerRadius(UiUtils.dp(5.0f));
                indicators[i2].setBackgroundDrawable(gradientDrawable);
            } else {
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setColor(-5526613);
                gradientDrawable2.setCornerRadius(UiUtils.dp(5.0f));
                indicators[i2].setBackgroundDrawable(gradientDrawable2);
            }
            ((ViewGroup) view).addView(indicators[i2]);
            LogUtil.i("log out", "init indicator ok");
        }
    }

    /**
     * Builds the view tree, then creates and shows the dialog; UiUtils.init runs before all the
     * dp() and screen-size reads below.
     */
    public void show(Context context, SdkListener sdkListener) {
        UiUtils.init(context);
        // The list is rebuilt with a single asset on each call, so initPages makes one page and no
        // dots.
        imageUrls = new ArrayList();
        imageUrls.add("base_exit_banner_1.jpg");
        this.listener = sdkListener;
        this.indicatorLayout = new LinearLayout(context);
        this.indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.indicatorLayout.setGravity(Gravity.CENTER);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(UiUtils.dp(3.0f));
        linearLayout.setBackgroundDrawable(gradientDrawable);
        TopLineView topLineView = new TopLineView(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(3.0f));
        layoutParams2.topMargin = UiUtils.dp(0.0f);
        topLineView.setLineColor(-34816);
        topLineView.setLineHeight(UiUtils.dp(3.0f));
        topLineView.setBackgroundColor(Color.TRANSPARENT);
        topLineView.setLayoutParams(layoutParams2);
        LinearLayout linearLayout2 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(1.0f));
        linearLayout2.setBackgroundColor(-34816);
        linearLayout2.setLayoutParams(layoutParams3);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(60.0f)));
        TextView textView = new TextView(context);
        textView.setText("退出游戏");
        textView.setTextColor(-34816);
        textView.setTextSize(25.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams4.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams4);
        Button button = new Button(context);
        button.setBackgroundDrawable(UiUtils.getDrawable("exit_dlg_btn_close.png"));
        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(UiUtils.dp(23.0f), UiUtils.dp(23.0f));
        layoutParams5.rightMargin = UiUtils.dp(15.0f);
        layoutParams5.leftMargin = UiUtils.dp(0.0f);
        layoutParams5.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        button.setLayoutParams(layoutParams5);
        button.setOnClickListener(new DismissClickListener(this, sdkListener));
        frameLayout.addView(textView);
        frameLayout.addView(button);
        int pagerWidth;
        int pagerHeight;
        // larger banner in landscape
        if (UiUtils.screenWidth > UiUtils.screenHeight) {
            pagerWidth = UiUtils.dp(300.0f);
            pagerHeight = UiUtils.dp(120.0f);
        } else {
            pagerWidth = UiUtils.dp(260.0f);
            pagerHeight = UiUtils.dp(104.0f);
        }
        this.viewPager = new ViewPager(context);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(pagerWidth, pagerHeight);
        layoutParams6.width = pagerWidth;
        layoutParams6.topMargin = UiUtils.dp(20.0f);
        layoutParams6.rightMargin = UiUtils.dp(30.0f);
        layoutParams6.leftMargin = UiUtils.dp(30.0f);
        // narrow portrait screens: shrink the side margins so the banner fits
        if (UiUtils.screenWidth < UiUtils.screenHeight && UiUtils.dp(320.0f) > UiUtils.screenWidth - UiUtils.dp(10.0f)) {
            // Example at density 2 with a 560 px wide screen: dp(320) = 640 exceeds 560 - 20 =
            // 540, so margin = (540 - 520) / 2 = 10 px. A 500 px screen gives -20, which is
            // clamped to 0. Both bounds are compared in pixels.
            int margin = ((UiUtils.screenWidth - UiUtils.dp(10.0f)) - UiUtils.dp(260.0f)) / 2;
            if (margin < 0) {
                margin = 0;
            }
            if (margin > 30) {
                margin = 30;
            }
            layoutParams6.rightMargin = margin;
            layoutParams6.leftMargin = margin;
        }
        this.viewPager.setLayoutParams(layoutParams6);
        LinearLayout linearLayout3 = new LinearLayout(context);
        linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout3.setGravity(Gravity.CENTER);
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button quitButton = new TileButton(context);
        quitButton.setText("退出游戏");
        quitButton.setTextSize(18.0f);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(268435455);
        gradientDrawable2.setCornerRadius(UiUtils.dp(3.0f));
        gradientDrawable2.setStroke(UiUtils.dp(1.0f), -8093053);
        quitButton.setBackgroundDrawable(gradientDrawable2);
        quitButton.setTextColor(UiUtils.colorList(-8093053, -6448228));
        Button returnButton = new TileButton(context);
        returnButton.setText("返回游戏");
        returnButton.setTextSize(18.0f);
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setColor(-34816);
        gradientDrawable3.setCornerRadius(UiUtils.dp(3.0f));
        returnButton.setBackgroundDrawable(gradientDrawable3);
        returnButton.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(40.0f));
        // Equal weights give the two buttons equal shares of the row, and their inner 7 dp margins
        // leave a 14 dp gap between them.
        layoutParams7.weight = 1.0f;
        layoutParams7.rightMargin = UiUtils.dp(7.0f);
        layoutParams7.leftMargin = UiUtils.dp(30.0f);
        layoutParams7.topMargin = UiUtils.dp(20.0f);
        layoutParams7.bottomMargin = UiUtils.dp(20.0f);
        quitButton.setLayoutParams(layoutParams7);
        quitButton.setPadding(0, 0, 0, 0);
        quitButton.setOnClickListener(new QuitClickListener(this, sdkListener));
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(40.0f));
        layoutParams8.weight = 1.0f;
        layoutParams8.rightMargin = UiUtils.dp(30.0f);
        layoutParams8.topMargin = UiUtils.dp(20.0f);
        layoutParams8.leftMargin = UiUtils.dp(7.0f);
        layoutParams8.bottomMargin = UiUtils.dp(20.0f);
        returnButton.setLayoutParams(layoutParams8);
        returnButton.setPadding(0, 0, 0, 0);
        returnButton.setOnClickListener(new ReturnClickListener(this, sdkListener));
        linearLayout3.addView(quitButton);
        linearLayout3.addView(returnButton);
        linearLayout.addView(topLineView);
        linearLayout.addView(frameLayout);
        linearLayout.addView(linearLayout2);
        // initPages needs this.viewPager and this.indicatorLayout, both created earlier in this
        // method.
        initPages(context);
        linearLayout.addView(this.viewPager);
        linearLayout.addView(this.indicatorLayout);
        linearLayout.addView(linearLayout3);
        this.viewPager.setOnPageChangeListener(new PageChangeListener());
        // Closes the dialog from any earlier show() before the static field is overwritten,
        // because the listeners can only reach the newest one.
        dismiss();
        dialog = DialogFactory.create(context);
        dialog.setContentView(linearLayout);
        // Because the dialog is not cancelable, back presses do not close it on their own; the key
        // listener attached below handles back itself.
        dialog.setCancelable(false);
        dialog.show();
        // Cleared before the key listener is attached, so a back press from an earlier dialog
        // cannot carry over.
        this.exitPending = false;
        dialog.setOnKeyListener(this.keyListener);
        LogUtil.toastSdkInfo(context);
    }

    /**
     * Adapter over the prebuilt page containers; position i shows the image named at imageUrls
     * index i.
     */
    private static class ImagePagerAdapter extends PagerAdapter {
        private List items;

        ImagePagerAdapter(List list) {
            this.items = list;
        }

        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) this.items.get(i));
        }

        public int getCount() {
            List list = this.items;
            return list == null ? 0 : list.size();
        }

        /**
         * Finds the first ImageView in the container and sets its background from the matching
         * image name. It then removes and re-adds the container, because addView throws if the
         * pager still holds that view as a child.
         */
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            ImageView imageView;
            LogUtil.i("sdk", "run instantiateItem");
            if (ExitDialog.imageUrls.size() > 0) {
                LogUtil.i("log out", " set viewpager had url");
                LinearLayout linearLayout = (LinearLayout) this.items.get(i);
                int i2 = 0;
                while (true) {
                    if (i2 >= linearLayout.getChildCount()) {
                        imageView = null;
                        break;
                    } else if (linearLayout.getChildAt(i2) instanceof ImageView) {
                        imageView = (ImageView) linearLayout.getChildAt(i2);
                        LogUtil.i("2", "find imageview");
                        break;
                    } else {
                        i2++;
                    }
                }
                if (imageView != null) {
                    imageView.setBackgroundDrawable(UiUtils.getDrawable((String) ExitDialog.imageUrls.get(i)));
                }
                viewGroup.removeView((View) this.items.get(i));
                viewGroup.addView((View) this.items.get(i));
            }
            return this.items.get(i);
        }

        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    private static class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int i) {
        }

        public void onPageScrolled(int i, float f, int i2) {
        }

        /**
         * Resets every dot to the unselected color, then paints dot i in the accent color; for
         * example, selecting page 2 of 3 leaves dots 0 and 1 plain and highlights dot 2.
         */
        public void onPageSelected(int i) {
            for (int i2 = 0; i2 < ExitDialog.indicators.length; i2++) {
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setColor(-5526613);
                gradientDrawable2.setCornerRadius(UiUtils.dp(5.0f));
                ExitDialog.indicators[i2].setBackgroundDrawable(gradientDrawable2);
            }
            GradientDrawable gradientDrawable3 = new GradientDrawable();
            gradientDrawable3.setColor(-34816);
            gradientDrawable3.setCornerRadius(UiUtils.dp(5.0f));
            ExitDialog.indicators[i].setBackgroundDrawable(gradientDrawable3);
        }
    }
}
