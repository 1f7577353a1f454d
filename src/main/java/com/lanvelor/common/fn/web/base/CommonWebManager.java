package com.lanvelor.common.fn.web.base;

import android.content.Context;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;

/**
 * The common web layer: keeps the app context, the game's screen orientation and the wrapper
 * through which pages shown by this layer call SDK functions.
 */
public class CommonWebManager {

    private static final CommonWebManager instance = new CommonWebManager();

    private Context context;
    /**
     * -1 until init is called.
     */
    private int orientation = -1;
    private FNJSLib.FuncWrapper funcWrapper;

    public static CommonWebManager getInstance() {
        return instance;
    }

    public void init(Context context, int orientation) {
        // Only the application context is kept, so no activity is held after it ends.
        this.context = context.getApplicationContext();
        this.orientation = orientation;
    }

    /**
     * May be null; FNJSLib then drops invoke calls and isSupport answers false.
     */
    public void setFuncWrapper(FNJSLib.FuncWrapper funcWrapper) {
        this.funcWrapper = funcWrapper;
    }

    public FNJSLib.FuncWrapper getFuncWrapper() {
        return funcWrapper;
    }

    public int getOrientation() {
        return orientation;
    }

    /** Gives the page in this view the FNJSLib object. */
    public void attach(WebView webView) {
        // Both the FNJSLib object and any bridge added later need JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new FNJSLib(webView), FNJSLib.NAME);
    }
}
