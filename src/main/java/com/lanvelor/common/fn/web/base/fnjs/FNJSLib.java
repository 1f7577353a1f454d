package com.lanvelor.common.fn.web.base.fnjs;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.base.CommonWebManager;

import org.json.JSONObject;

/**
 * The JS object a page reaches as window.FNJSLib: invoke(func, paramsJson, callbackName) runs the
 * function through the wrapper set on CommonWebManager and calls callbackName(code, msg, data).
 */
public class FNJSLib {

    public static final String NAME = "FNJSLib";

    public interface FuncWrapper {
        void invoke(String func, String params, Callback callback);

        boolean isSupport(String name);
    }

    public interface Callback {
        void onResult(int code, String msg, String data);
    }

    private final WebView webView;

    public FNJSLib(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void invoke(final String func, final String params, final String callbackName) {
        // Read on every call; with no wrapper the call is dropped and the page gets no callback.
        final FuncWrapper wrapper = CommonWebManager.getInstance().getFuncWrapper();
        if (wrapper == null) {
            return;
        }
        // JS calls arrive on a binder thread; the SDK functions run on the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                wrapper.invoke(func, params, new Callback() {
                    @Override
                    public void onResult(int code, String msg, String data) {
                        // msg and data become quoted JS strings, with null as ""; callbackName
                        // goes in as written and must be a function name. Example: cb(0,"ok","").
                        final String js = callbackName + "(" + code + "," + JSONObject.quote(msg) + "," + JSONObject.quote(data) + ")";
                        // Posted again because the wrapper may report from any thread.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.evaluateJavascript(js, null);
                            }
                        });
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public boolean isSupport(String name) {
        FuncWrapper wrapper = CommonWebManager.getInstance().getFuncWrapper();
        return wrapper != null && wrapper.isSupport(name);
    }
}
