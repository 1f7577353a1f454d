package com.lanvelor.fnsdk.core.commonweb.popweb;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.lanvelor.fnsdk.core.LogUtil;

/**
 * A download link in the browser is handed to the system (a browser or download app).
 */
class PopWebDownloadListener implements DownloadListener {

    final PopFNWebActivity activity;

    PopWebDownloadListener(PopFNWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Any URL is handed to ACTION_VIEW. If no app takes it, the error is only logged and the
        // user sees nothing.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.i("download start error: " + e);
        }
    }
}
