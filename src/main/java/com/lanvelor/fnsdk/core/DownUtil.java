/*
 * Downloads a file on a background thread and reports the result to an SsjjFNListener on the main
 * thread. It also provides helpers used around downloads: a URL scheme check, an MD5 hex string
 * and one shared progress dialog. The body is written to a sibling .tmp file and renamed to
 * savePath only after the whole stream has been read, so a partly received body is never found at
 * savePath.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads a file over HTTP, with a progress dialog for the wait.
 */
public class DownUtil {

    /**
     * Holds at most one progress dialog at a time. showProgress dismisses any earlier one first,
     * and hideProgress does nothing when none is held.
     */
    private static ProgressDialog progress;

    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    public static void showProgress(Activity activity, String msg) {
        hideProgress();
        progress = new ProgressDialog(activity);
        progress.setMessage(msg);
        progress.setCancelable(false);
        progress.show();
    }

    public static void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    public static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                // Each byte is formatted as two lowercase hex digits, so an MD5 digest gives 32
                // characters; the byte 0x0a becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // On any failure, the string's hashCode is returned in decimal, which is a shorter
            // string in a different format.
            return String.valueOf(s.hashCode());
        }
    }

    /**
     * GETs url into savePath on a worker thread. The listener hears, on the main thread, code 0
     * with "savePath", or code 1 with the reason; a failed download leaves no file.
     */
    public static void download(final String url, final String savePath, final SsjjFNListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SsjjFNParams out = new SsjjFNParams();
                int code = SsjjFNListener.CODE_FAIL;
                String msg;
                File tmp = new File(savePath + ".tmp");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Any status other than 200, including another 2xx code, is turned into a
                    // failure carrying "http " and the code as its message.
                    if (conn.getResponseCode() != 200) {
                        throw new IllegalStateException("http " + conn.getResponseCode());
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
                        byte[] b = new byte[8192];
                        // read returns -1 at the end of the stream; the > 0 test also stops on a
                        // zero-length read.
                        for (int n; (n = in.read(b)) > 0; ) {
                            os.write(b, 0, n);
                        }
                    }
                    File dest = new File(savePath);
                    // The old file is deleted first because whether renameTo replaces an existing
                    // target depends on the platform. If the rename still fails, the previous file
                    // has already been deleted.
                    dest.delete();
                    if (!tmp.renameTo(dest)) {
                        throw new IllegalStateException("cannot save " + savePath);
                    }
                    code = SsjjFNListener.CODE_SUCC;
                    msg = "下载成功";
                    out.put("savePath", savePath);
                } catch (Exception e) {
                    // The partial .tmp is removed on any failure, code stays CODE_FAIL, and out
                    // stays empty.
                    tmp.delete();
                    msg = "下载失败：" + e.getMessage();
                }
                final int fCode = code;
                final String fMsg = msg;
                // The listener is called on the main thread in every case and without a null
                // check, so it must not be null.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCallback(fCode, fMsg, out);
                    }
                });
            }
        }).start();
    }
}
