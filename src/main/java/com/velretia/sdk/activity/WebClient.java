package com.velretia.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Routes page-load progress to a spinner and sends non-web links to other apps instead of loading
 * them in the view.
 */
class WebClient extends WebViewClient {
    final WebActivity activity;
    final ProgressBar progressBar;

    WebClient(WebActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // 8 is View.GONE; the spinner hides on both finish and error.
        this.progressBar.setVisibility(8);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        // 0 is View.VISIBLE.
        this.progressBar.setVisibility(0);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        this.progressBar.setVisibility(8);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Any scheme beginning "http" covers https too, so the second test never changes the
        // result.
        if (str.startsWith("http") || str.startsWith("https")) {
            return super.shouldOverrideUrlLoading(webView, str);
        }
        // QQ chat links need the QQ client to be installed
        if (str.contains("mqqwpa") && !this.activity.isQQInstalled()) {
            Toast.makeText(this.activity, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Every non-web link is consumed (true) even when no app can handle it; the exception is
        // only logged.
        try {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
