/*
 * Runs the captcha flow's two server calls, and builds the page URL for a given captcha id.
 * getCaptchaParam appends the caller's id to captchaPageUrl. userJudge and captchaSecondVerify
 * both go through post(), which sends the caller's params as a form to apiHost plus a fixed path
 * on a worker thread. post() parses the JSON reply and delivers code, msg and the flattened data
 * object to the listener on the activity's UI thread. Both static host fields are read at call
 * time, so they must be set before the first call.
 */
package com.lanvelor.fnsdk.core.commonweb.captcha;

import android.app.Activity;
import android.net.Uri;

import com.lanvelor.common.fn.web.captcha.CaptchaParam;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds the captcha to show from the caller's params, and runs the two server calls of the
 * captcha flow: userJudge (does this user need a captcha) and captchaSecondVerify (the server's
 * check of the token and validate that the page gave).
 */
public class FNCaptchaProvider {

    /** Host settings, read on each call: the captcha page, and the base URL of the SDK server. */
    public static String captchaPageUrl = "";
    /**
     * post() appends the path straight after this value with no separator, so it must end with
     * "/". Without it, "x" gives "xcaptcha/userJudge".
     */
    public static String apiHost = "";

    /**
     * The id is added with appendQueryParameter, which encodes it and keeps any query the page URL
     * already has. For example, "page?a=1" with id 7 becomes "page?a=1&id=7".
     */
    CaptchaParam getCaptchaParam(Activity activity, SsjjFNParams params) {
        CaptchaParam param = new CaptchaParam();
        param.id = params.get("id");
        param.url = Uri.parse(captchaPageUrl).buildUpon().appendQueryParameter("id", param.id).build().toString();
        return param;
    }

    /**
     * Sends the caller's params unchanged as form fields; the reply reaches the listener later on
     * the UI thread, never before this method returns.
     */
    void userJudge(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        post(activity, "captcha/userJudge", params, listener);
    }

    void captchaSecondVerify(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        post(activity, "captcha/secondVerify", params, listener);
    }

    /**
     * Posts the params as a form; the reply {code, msg, data{...}} reaches the listener on the UI
     * thread, code 0 as success and data's entries as params.
     */
    private void post(final Activity activity, final String path, final SsjjFNParams params, final SsjjFNListener listener) {
        // The request runs on its own thread because Android forbids network I/O on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as failure, so any exception below leaves the result failed without
                // further bookkeeping.
                int code = SsjjFNListener.CODE_FAIL;
                String msg;
                SsjjFNParams out = new SsjjFNParams();
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        // Each key and value is percent-encoded, and a null value is sent as
                        // empty. For example, {id:"a b", t:null} becomes "id=a%20b&t=".
                        form.append(form.length() == 0 ? "" : "&").append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(apiHost + path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(form.toString().getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    // For an HTTP status of 400 or above, getInputStream throws, so error bodies
                    // are never parsed and the call goes to the catch block.
                    try (InputStream in = conn.getInputStream()) {
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) > 0; ) {
                            buf.write(b, 0, n);
                        }
                    }
                    // A body that is not a JSON object throws here and is also reported through
                    // the catch block.
                    JSONObject reply = new JSONObject(buf.toString("UTF-8"));
                    // Only a code of exactly 0 counts as success; a missing or non-numeric code
                    // reads as -1 and fails.
                    code = reply.optInt("code", -1) == 0 ? SsjjFNListener.CODE_SUCC : SsjjFNListener.CODE_FAIL;
                    msg = reply.optString("msg");
                    JSONObject data = reply.optJSONObject("data");
                    if (data != null) {
                        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            // Every value is flattened to a string, so a nested object or array
                            // arrives as its JSON text.
                            out.put(key, data.optString(key));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.i(path + " error: " + e);
                    // Every exception, a JSON parse error included, is reported with this
                    // network-error prefix and the exception's message.
                    msg = "网络错误：" + e.getMessage();
                }
                final int fCode = code;
                final String fMsg = msg;
                final SsjjFNParams fOut = out;
                // The callback is handed to the activity's UI thread, so listeners may touch views
                // directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCallback(fCode, fMsg, fOut);
                        }
                    }
                });
            }
        }).start();
    }
}
