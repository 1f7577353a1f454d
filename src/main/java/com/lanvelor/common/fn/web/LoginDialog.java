/*
 * Runs one captcha at a time through a shared singleton: showCaptcha replaces any earlier dialog,
 * builds a square WebView carrying both the FNJSLib object and the captcha bridge, and loads the
 * page. Every closing outcome goes through take(), which hands back the current listener and
 * clears it along with the dialog, so after one showCaptcha its listener hears at most one of
 * success, load failure or cancel. Calls from the page are posted to the WebView's thread before
 * they touch this shared state.
 */
package com.lanvelor.common.fn.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.ViewGroup;

import com.lanvelor.common.fn.web.base.CommonWebManager;
import com.lanvelor.common.fn.web.base.ui.ScreenMetrics;
import com.lanvelor.common.fn.web.captcha.CaptchaListener;
import com.lanvelor.common.fn.web.captcha.CaptchaParam;

/**
 * The captcha dialog: shows the captcha page in a WebView. The page reports through the JS object
 * "fnCaptcha" (CaptchaBridge); a page that does not load, or the back key, ends it too. Success,
 * load failure and cancel close the dialog; a failed verify leaves it open for another try.
 */
public class LoginDialog {

    public static final String JS_NAME = "fnCaptcha";

    private static final LoginDialog instance = new LoginDialog();

    /**
     * Both fields belong to the current captcha only; dismiss() nulls them together.
     */
    private Dialog dialog;
    private CaptchaListener listener;

    public static LoginDialog getInstance() {
        return instance;
    }

    public void showCaptcha(Activity activity, CaptchaParam param, CaptchaListener captchaListener) {
        // Closing the previous dialog first also silences its listener, so an old captcha cannot
        // report into the new one.
        dismiss();
        listener = captchaListener;
        // Must run before the side length is computed, because that reads the screen size stored
        // here.
        ScreenMetrics.init(activity);
        WebView webView = new WebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        CommonWebManager.getInstance().attach(webView);
        webView.addJavascriptInterface(new CaptchaBridge(webView), JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself ends the captcha; a failed image or script
                // inside it is ignored.
                if (request.isForMainFrame()) {
                    loadFailed();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                if (request.isForMainFrame()) {
                    loadFailed();
                }
            }
        });
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        // A square of 90% of the shorter screen edge: on 1080x1920 that is 1080*9/10 = 972 px a
        // side.
        int side = Math.min(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight) * 9 / 10;
        dialog.setContentView(webView, new ViewGroup.LayoutParams(side, side));
        // Back key cancels the dialog; take() makes sure the cancel is reported once and the state
        // cleared.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                CaptchaListener l = take();
                if (l != null) {
                    l.onCancel();
                }
            }
        });
        dialog.show();
        // Loading starts after show(), so the view is already attached when the page begins
        // loading.
        webView.loadUrl(param.url);
    }

    /** Closes the dialog; its listener hears nothing more. */
    public void dismiss() {
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The listener is read before dismiss() nulls it, so exactly the caller of take() gets it.
     */
    private CaptchaListener take() {
        CaptchaListener l = listener;
        dismiss();
        return l;
    }

    private void loadFailed() {
        CaptchaListener l = take();
        if (l != null) {
            l.onLoadFailed();
        }
    }

    /** What the captcha page calls; each report is handed to the UI thread. */
    public class CaptchaBridge {

        private final WebView webView;

        CaptchaBridge(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void onVerifySuccess(final int verifyCode, final String token, final String validate, final String verifyTimes, final String rawJson) {
            // Posted to the view's thread because the page calls this object from the WebView's
            // own background thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    CaptchaListener l = take();
                    if (l != null) {
                        l.onVerifySuccess(verifyCode, token, validate, verifyTimes, rawJson);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onVerifyFailed(final int verifyCode, final String verifyTimes, final String rawJson) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Does not use take(): the dialog and listener stay, so the user can try
                    // again. The listener is read when the task runs, so a captcha closed in
                    // between hears nothing.
                    if (listener != null) {
                        listener.onVerifyFailed(verifyCode, verifyTimes, rawJson);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onLoadFailed() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    loadFailed();
                }
            });
        }

        @JavascriptInterface
        public void onCancel() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    CaptchaListener l = take();
                    if (l != null) {
                        l.onCancel();
                    }
                }
            });
        }
    }
}
