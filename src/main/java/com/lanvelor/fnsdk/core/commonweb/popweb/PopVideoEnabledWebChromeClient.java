/*
 * A chrome client that forwards load progress and file-input requests to callbacks the activity
 * installs, and handles full-screen video itself. onShowCustomView puts the page's video view into
 * videoView and hides nonVideoView. onHideCustomView reverses this and tells the WebView the view
 * is gone. customView records whether video is showing, which onBackPressed uses to decide whether
 * a back press only leaves full screen. Each callback is optional and is skipped when unset.
 */
package com.lanvelor.fnsdk.core.commonweb.popweb;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Reports load progress, hands file inputs to the activity's image chooser, and shows a page's
 * full-screen video in videoView in place of nonVideoView.
 */
class PopVideoEnabledWebChromeClient extends WebChromeClient {

    /**
     * onReady receives the single-Uri callback of older WebViews, and onReady21 the Uri array
     * callback of Android 5 and later.
     */
    interface OpenImageChooserCallback {
        void onReady(ValueCallback<Uri> callback);

        void onReady21(ValueCallback<Uri[]> callback);
    }

    interface ProgressCallback {
        void onProgress(int progress);
    }

    interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoView;
    private final ViewGroup videoView;
    private final View loadingView;
    private final PopVideoEnabledWebView webView;
    /**
     * Non-null exactly while a full-screen view is showing; onShowCustomView and onHideCustomView
     * both check it first.
     */
    private View customView;
    private CustomViewCallback customViewCallback;
    private ProgressCallback progressCallback;
    private ToggledFullscreenCallback fullscreenCallback;
    private OpenImageChooserCallback chooserCallback;

    PopVideoEnabledWebChromeClient(View nonVideoView, ViewGroup videoView, View loadingView, PopVideoEnabledWebView webView) {
        this.nonVideoView = nonVideoView;
        this.videoView = videoView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    void setOnProgressCallBack(ProgressCallback callback) {
        progressCallback = callback;
    }

    void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        fullscreenCallback = callback;
    }

    void setOpenImageChooserCallback(OpenImageChooserCallback callback) {
        chooserCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressCallback != null) {
            progressCallback.onProgress(newProgress);
        }
    }

    /**
     * Returning true hands filePathCallback to the chooser callback, which must then deliver a
     * result. Returning false when no chooser is set lets the WebView drop the file request.
     */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (chooserCallback == null) {
            return false;
        }
        chooserCallback.onReady21(filePathCallback);
        return true;
    }

    /** The file input of WebViews before Android 5. */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        // Not an override: older WebViews look this method up by name, so its signature must stay
        // as it is.
        if (chooserCallback != null) {
            chooserCallback.onReady(callback);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second full-screen request while one is showing is refused at once by reporting the
        // new view hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page's layout in place under the video.
        nonVideoView.setVisibility(View.INVISIBLE);
        videoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVisibility(View.VISIBLE);
        if (fullscreenCallback != null) {
            fullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        // Reverses onShowCustomView in the opposite order. The WebView is then told through its
        // callback that the view is gone.
        videoView.setVisibility(View.INVISIBLE);
        videoView.removeView(customView);
        nonVideoView.setVisibility(View.VISIBLE);
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        // Clearing both fields lets the next full-screen request through, and makes onBackPressed
        // return false again.
        customView = null;
        customViewCallback = null;
        if (fullscreenCallback != null) {
            fullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Falls back to the platform's default view when no loading view was supplied.
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }

    /** Leaves full-screen video if it is showing; true when it did. */
    boolean onBackPressed() {
        if (customView == null) {
            return false;
        }
        // The back press is used up here, so the caller should not also go back in history.
        onHideCustomView();
        return true;
    }
}
