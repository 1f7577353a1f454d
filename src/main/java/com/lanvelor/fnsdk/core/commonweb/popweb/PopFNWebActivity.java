/*
 * Activity that hosts a PopVideoEnabledWebView for a single URL passed in through the intent.
 * startActivity stores the requested orientation in a static field and launches the activity.
 * onCreate applies that orientation, reads the URL, inflates views by name-based resource lookup,
 * attaches the WebView clients and the download listener, and then loads the page. The chrome
 * client reports progress, fullscreen changes and file requests back to this activity. File
 * requests open the system image chooser, and onActivityResult returns the choice to whichever
 * pending ValueCallback is set. onDestroy detaches every listener and destroys the WebView.
 */
package com.lanvelor.fnsdk.core.commonweb.popweb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvelor.fnsdk.core.LogUtil;

public class PopFNWebActivity extends Activity implements PopFNWebViewClient.OnStateChangeListener,
    PopVideoEnabledWebChromeClient.OpenImageChooserCallback, PopVideoEnabledWebChromeClient.ProgressCallback,
    PopVideoEnabledWebChromeClient.ToggledFullscreenCallback {

    protected Resources resources;
    protected String packageName;
    /**
     * Static, so startActivity can hand the orientation to the instance it launches. The value -1
     * means no orientation is requested, and the system default stays in effect.
     */
    private static int orientation = -1;
    PopVideoEnabledWebView webView;
    ImageView backButton;
    ImageView forwardButton;
    ImageView refreshButton;
    ImageView closeButton;
    private ProgressBar progressBar;
    private PopFNWebViewClient webViewClient;
    private RelativeLayout fullView;
    private RelativeLayout webViewFrame;
    private PopVideoEnabledWebChromeClient chromeClient;
    /**
     * Stays empty unless loadUrlFromIntent finds a non-empty extra; loadUrl ignores an empty URL,
     * so a missing extra leaves the page blank.
     */
    private String url = "";
    /**
     * onReady fills fileCallback and onReady21 fills fileCallbackLollipop; each is reset to null
     * once it has received a result, so it is answered only once.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackLollipop;
    /**
     * Request code that ties openImageChooser to the result handlers, which ignore replies
     * carrying any other code.
     */
    public static int FILE_CHOOSER_RESULT_CODE = 10000;

    /**
     * One listener is shared by all four toolbar buttons; PopWebClickListener receives this
     * activity to act on.
     */
    private View.OnClickListener clickListener = new PopWebClickListener(this);

    @SuppressWarnings("deprecation")
    private void loadUrlFromIntent() {
        String web_url = getIntent().getStringExtra("fn_web_url");
        if (TextUtils.isEmpty(web_url)) {
            return;
        } else {
            url = web_url;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE && fileCallbackLollipop != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            // Called with null on cancel as well, so the WebView's pending file request is always
            // answered before the callback is cleared.
            fileCallbackLollipop.onReceiveValue(results);
            fileCallbackLollipop = null;

        }
    }

    private void setWebViewClientInstance(PopFNWebViewClient webViewClient) {
        // When the layout lookup found no WebView, nothing is stored and no client is attached.
        if (webView != null) {
            this.webViewClient = webViewClient;
            webViewClient.setOnStateChangeListener(this);
            webView.setWebViewClient(this.webViewClient);
        }
    }

    private void loadUrl(String url) {
        if (url == null || "".equals(url)) {
            return;
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
        // Runs after the load starts; it creates the CookieSyncManager and syncs it so that
        // cookies are written to storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    private void initViews() {
        // The layout and all ids are looked up by name in the app's own package rather than
        // through R, so those exact names must exist there; getIdentifier returns 0 for a name it
        // cannot find.
        setContentView(resources.getIdentifier("fnsdk_pop_webview_dialog",
                "layout", packageName));

        int fullWebId = resources.getIdentifier("video_fullView", "id", packageName);
        int frameId = resources.getIdentifier("fnsdk_webview_frame", "id", packageName);
        int backId = resources.getIdentifier("fn_webview_btn_back", "id", packageName);
        int forwardId = resources.getIdentifier("fn_webview_btn_forward", "id", packageName);
        int refreshId = resources.getIdentifier("fn_webview_btn_refresh", "id", packageName);
        int closeId = resources.getIdentifier("fn_webview_btn_close", "id", packageName);
        int webId = resources.getIdentifier("fnsdk_pop_webview", "id", packageName);
        int progressId = resources.getIdentifier("fnsdk_progressbar", "id", packageName);

        fullView = findViewById(fullWebId);
        webViewFrame = findViewById(frameId);
        backButton = findViewById(backId);
        forwardButton = findViewById(forwardId);
        refreshButton = findViewById(refreshId);
        closeButton = findViewById(closeId);
        webView = findViewById(webId);
        progressBar = findViewById(progressId);
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        
        WebSettings settings = webView.getSettings();
        
        // 不允许访问本地文件
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // The app cache has no size cap, and it lives with the database and geolocation stores in
        // private app directories that getDir creates on demand.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        settings.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // setWebViewClientInstance also registers this activity for load-finished events, which
        // refresh the toolbar icons.
        setWebViewClientInstance(new PopFNWebViewClient());

        // The chrome client receives the page frame, the fullscreen container and the WebView;
        // this activity then registers for its progress, fullscreen and file-chooser callbacks.
        chromeClient = new PopVideoEnabledWebChromeClient(webViewFrame, fullView, null, webView);
        chromeClient.setOnProgressCallBack(this);
        chromeClient.setOnToggledFullscreen(this);
        chromeClient.setOpenImageChooserCallback(this);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new PopWebDownloadListener(this));
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(clickListener);
        forwardButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    private void openImageChooser() {
        // Asks for any openable image; the choice returns to onActivityResult under
        // FILE_CHOOSER_RESULT_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Sets the static orientation before launching, so the new instance's onCreate applies it. The
     * target class is named as a string, and the URL travels as the fn_web_url extra.
     */
    public static void startActivity(Activity context, String url, int screenOrientation) {
        orientation = screenOrientation;

        Intent intent = new Intent();
        intent.setClassName(context, "com.lanvelor.fnsdk.core.commonweb.popweb.PopFNWebActivity");
        intent.putExtra("fn_web_url", url);
        context.startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.i("onActivityResult requestCode: " + requestCode + " ,resultCode: " + resultCode + " ,data: " + intent);

        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (fileCallback == null && fileCallbackLollipop == null) {
                return;
            }

            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }

            if (fileCallbackLollipop != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 首先检查音视频是否是全屏状态
        if (chromeClient.onBackPressed()) {
            return;
        }
        // 然后再检查网页是否可以回退
        else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // The default back behaviour closes the activity only when fullscreen is not
                // active and no web history is left.
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        packageName  = getPackageName();
        if (-1 != orientation) {
            setRequestedOrientation(orientation);
        }

        loadUrlFromIntent();
        initViews();
        initWebView();
        bindClickListeners();
        loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Callbacks are cleared before destroy so that late WebView events find no listener. The
        // view is detached from its parent before it is destroyed, and nulling the field makes the
        // other webView checks skip their work.
        super.onDestroy();
        if (webView != null) {
            webViewClient.setOnStateChangeListener(null);
            chromeClient.setOnProgressCallBack(null);
            chromeClient.setOnToggledFullscreen(null);
            chromeClient.setOpenImageChooserCallback(null);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.clearView();
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (null != viewGroup) viewGroup.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onLoadFinished() {

        if (webView != null) {
            int backBtn = webView.canGoBack() ? resources.getIdentifier("fnsdk_pop_webview_btn_back_selector", "drawable", packageName)
                    : resources.getIdentifier("fnsdk_pop_webview_btn_back", "drawable", packageName);
            backButton.setImageResource(backBtn);
            int forwardBtn = webView.canGoForward() ? resources.getIdentifier("fnsdk_pop_webview_btn_forward_selector", "drawable", packageName)
                    : resources.getIdentifier("fnsdk_pop_webview_btn_forward", "drawable", packageName);
            forwardButton.setImageResource(forwardBtn);
        }

        if (refreshButton != null && refreshButton.getAnimation() != null) {
            refreshButton.clearAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView's onPause and onResume are called only on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (webView != null) {
                webView.onPause();
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onReady(ValueCallback<Uri> fileCallback) {
        this.fileCallback = fileCallback;
        openImageChooser();
    }

    @Override
    public void onReady21(ValueCallback<Uri[]> fileCallback) {
        this.fileCallbackLollipop = fileCallback;
        openImageChooser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (webView != null) {
                webView.onResume();
            }
        }
    }

    @Override
    public void toggledFullscreen(boolean fullscreen) {
    }
}
