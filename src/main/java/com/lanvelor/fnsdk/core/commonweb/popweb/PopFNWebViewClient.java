package com.lanvelor.fnsdk.core.commonweb.popweb;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells the activity when a page has finished loading, so it can update its buttons.
 */
class PopFNWebViewClient extends WebViewClient {

    interface OnStateChangeListener {
        void onLoadFinished();
    }

    private OnStateChangeListener listener;

    void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The listener is optional. This fires for every finished page, including back, forward
        // and reload.
        if (listener != null) {
            listener.onLoadFinished();
        }
    }
}
