/*
 * Keeps a WebView sized and scrolled when the window's visible area changes, such as when the soft
 * keyboard opens. assistActivity registers a GlobalLayoutListener on the WebView's view tree. Each
 * layout pass then calls adjustForKeyboard, which compares the visible display height with the
 * last one seen. On a change it resets the WebView height to the root view height, and while the
 * keyboard shows it scrolls by the difference.
 */
package com.lanvelor.fnsdk.core.util.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lanvelor.fnsdk.core.util.common.phone.AppUtils;

/* 软键盘弹出时调整WebView布局，避免视图被遮挡 */
public class AndroidBug5497Workaround {

    private WebView webView;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Visible height from the previous layout pass; it starts at 0, so the first pass always
     * counts as a change.
     */
    private int lastVisibleHeight;

    private AndroidBug5497Workaround(Activity activity, WebView webView) {
        this.webView = webView;
        // 添加layout大小发生改变监听器
        this.webView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, activity));
        layoutParams = this.webView.getLayoutParams();
    }

    public static void assistActivity(Activity activity, WebView webView) {
        // The instance is not kept here; the listener registered on the view tree holds the only
        // reference to it.
        new AndroidBug5497Workaround(activity, webView);
    }

    final void adjustForKeyboard(Activity activity) {
        int visibleHeight = getVisibleHeight(activity);
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = webView.getRootView().getHeight();
            layoutParams.height = rootViewHeight;
            webView.requestLayout();

            if (AppUtils.isSoftShowing(activity)) {
                // For example, a visible height of 1800 before and 1000 with the keyboard up
                // scrolls the content down by 800 pixels.
                int scrollDistance = Math.abs(visibleHeight - lastVisibleHeight);
                webView.scrollBy(0, scrollDistance);
            }
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight(Activity activity) {
        Rect r = new Rect();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // 获取当前界面可视部分
        content.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

}
