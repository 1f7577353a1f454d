/*
 * Each showWebView call builds a new full-screen dialog with a DOM-storage-enabled WebView that
 * carries the FNJSLib object, adds a close button in the top-end corner if asked, then shows the
 * dialog and loads the config's URL. The WebView lives only as long as its dialog, since every way
 * of dismissing destroys it. No state is kept between calls.
 */
package com.lanvelor.common.fn.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvelor.common.fn.web.base.CommonWebManager;
import com.lanvelor.common.fn.web.base.ui.ScreenMetrics;
import com.lanvelor.common.fn.web.policy.PolicyWebConfig;

/**
 * Shows a policy page full screen over the game. The back key goes back in the page's history,
 * then closes; the close button is there only when the config asks for it.
 */
public class PolicyWebManager {

    private static final PolicyWebManager instance = new PolicyWebManager();

    public static PolicyWebManager getInstance() {
        return instance;
    }

    public void showWebView(Activity activity, PolicyWebConfig config) {
        // Sets the density used by dpToPx below; without it padding is computed at density 1.
        ScreenMetrics.init(activity);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.WHITE);

        final WebView webView = new WebView(activity);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links loading inside this view rather than passing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        CommonWebManager.getInstance().attach(webView);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (config.showCloseBtn) {
            TextView close = new TextView(activity);
            close.setText("关闭");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(0xCC333333);
            close.setGravity(Gravity.CENTER);
            // At density 3 this is 10*3+0.5 = 30 px, giving 30 px on the sides and 15 px on top
            // and bottom.
            int pad = ScreenMetrics.dpToPx(10f);
            close.setPadding(pad, pad / 2, pad, pad / 2);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        dialog.setContentView(root);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Both key down and key up are consumed while history exists, but only key up goes
                // back, so one press steps back one page. With no history it returns false and the
                // dialog's own back handling closes it.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        webView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Frees the WebView on every dismiss, whether by the button or the back key; it
                // must not be used after this.
                webView.destroy();
            }
        });
        dialog.show();
        webView.loadUrl(config.url);
    }
}
