/*
 * Ties the WebView page lifecycle to a progress spinner and sends links that are not web pages to
 * other apps. The spinner shows when a load starts and hides when the load finishes or fails. URLs
 * starting with http take the default WebView path. Every other scheme is sent out as an
 * ACTION_VIEW intent and is not loaded in the page.
 */
package com.velretia.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

class WebClient extends WebViewClient {
    final WebActivity activity;
    final ProgressBar progressBar;

    WebClient(WebActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The spinner hides on both finish and error.
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning the superclass result lets the WebView load web pages normally.
        if (url.startsWith("http") || url.startsWith("https")) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        // QQ chat links need the QQ client to be installed
        if (url.contains("mqqwpa") && !this.activity.isQQInstalled()) {
            Toast.makeText(this.activity, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Each non-web URL returns true so the WebView never tries to load it itself; if no app
        // can take the intent, the exception is printed and dropped.
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
