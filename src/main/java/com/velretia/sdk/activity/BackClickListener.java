/*
 * Handles the web screen's back button: it steps back through the WebView history, and closes the
 * activity once no history is left.
 */
package com.velretia.sdk.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final WebActivity activity;

    BackClickListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    public void onClick(View v) {
        if (this.activity.webView.canGoBack()) {
            this.activity.webView.goBack();
        } else {
            this.activity.finish();
        }
    }
}
