package com.lanvelor.fnsdk.core.commonweb.popweb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The browser's WebView, inflated from fnsdk_pop_webview_dialog; its chrome client shows videos
 * full screen.
 */
class PopVideoEnabledWebView extends WebView {

    /**
     * Keep every constructor. Inflating from a layout uses the (Context, AttributeSet) form.
     */
    public PopVideoEnabledWebView(Context context) {
        super(context);
    }

    public PopVideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopVideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
