/*
 * Runs each request on a cached thread pool over HttpURLConnection. A transport error is retried,
 * for up to retryCount + 1 tries in all, while any status of 300 or more ends the tries at once.
 * onSuccess with the UTF-8 body, or onFailure with the last HttpException, is posted to the main
 * looper, whereas onStart runs on the caller's thread before the request is queued.
 */
package com.velretia.xutils;

import android.os.Handler;
import android.os.Looper;

import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.HttpCache;
import com.velretia.xutils.http.RequestParams;
import com.velretia.xutils.http.ResponseInfo;
import com.velretia.xutils.http.callback.RequestCallBack;
import com.velretia.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the xUtils 2 HTTP client that the SDK embeds (repackaged as com.velretia.xutils).
 * One real implementation over HttpURLConnection: the request runs on a background thread and the
 * callback runs on the main thread, as in xUtils.
 */
public class HttpUtils {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The shared reply cache; the stand-in caches nothing. */
    public static final HttpCache sHttpCache = new HttpCache();

    private int connectTimeout = 15000;
    private int soTimeout = 15000;
    private int retryCount = 3;

    /** Connect timeout, ms. */
    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    /** Read timeout, ms. */
    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    /** Cache expiry of this client's replies, ms: the stand-in caches nothing. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    /** Retries after a transport failure. */
    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack callBack) {
        send(method, url, null, callBack);
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack callBack) {
        final RequestParams p = params == null ? new RequestParams() : params;
        callBack.onStart();
        POOL.execute(() -> {
            String full = p.urlWith(url);
            HttpException error = null;
            for (int i = 0; i <= retryCount; i++) {
                try {
                    String body = request(method, full, p);
                    ResponseInfo info = new ResponseInfo(body);
                    MAIN.post(() -> callBack.onSuccess(info));
                    return;
                } catch (HttpException e) {
                    error = e;
                    if (e.getExceptionCode() > 0) {
                        break;
                    }
                }
            }
            HttpException failure = error;
            MAIN.post(() -> callBack.onFailure(failure, failure.getMessage()));
        });
    }

    private String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(soTimeout);
            conn.setRequestMethod(method.name());
            String body = params.body();
            if (method == HttpRequest.HttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                throw new HttpException(status, status + ": " + conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(0, e.toString());
        }
    }
}
