/*
 * Receives the result of the share download and resumes the system share with the local file. It
 * holds everything shareWithChooser needs, because that call happens later, from DownUtil's
 * callback.
 */
package com.lanvelor.fnsdk.core.share.sysShare;

import android.app.Activity;

import com.lanvelor.fnsdk.core.DownUtil;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;

import java.io.File;

class ShareDownloadCallback implements SsjjFNListener {
    final FNSysShareImpl impl;
    final Activity activity;
    final FNShareItem item;
    final FNShareListener listener;
    final String downUrl;
    final String from;

    ShareDownloadCallback(FNSysShareImpl impl, FNShareItem item, Activity activity, String from, FNShareListener listener, String downUrl) {
        this.impl = impl;
        this.item = item;
        this.activity = activity;
        this.from = from;
        this.listener = listener;
        this.downUrl = downUrl;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams data) {
        // Progress is hidden first, so it closes on both success and failure.
        DownUtil.hideProgress();
        // Any nonzero code counts as failure, and msg is passed to the listener unchanged.
        if (code != 0) {
            LogUtil.e("下载资源失败: " + this.downUrl);
            if (null != this.listener)
                this.listener.onFail(this.item, msg);
        } else {
            // The item is changed in place: its remote path is replaced by the saved file path.
            // The caller's item now points at the local copy, and shareWithChooser resolves that
            // file instead of the URL.
            if ("image".equalsIgnoreCase(this.item.shareType) || "imageWithText".equalsIgnoreCase(this.item.shareType)) {
                this.item.imagePath = data.get("savePath");
                LogUtil.i("====length==" + new File(this.item.imagePath).length());
            } else if ("video".equalsIgnoreCase(this.item.shareType)) {
                this.item.videoPath = data.get("savePath");
            }
            this.impl.shareWithChooser(this.activity, this.from, this.item, this.listener);
        }
    }
}
