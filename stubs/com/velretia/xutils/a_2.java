package com.velretia.xutils;

import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.b.c_2;
import com.velretia.xutils.c.f;
import com.velretia.xutils.http.client.HttpRequest;

/** Short name of the HttpUtils stand-in (see HttpUtils). */
public class a_2 extends HttpUtils {
    /** The shared reply cache (HttpCache); the stand-in caches nothing. */
    public static final com.velretia.xutils.c.a_2 a_4 = new com.velretia.xutils.c.a_2();

    public void a(c_2.a method, String url, f params, d callback) {
        send(HttpRequest.HttpMethod.valueOf(method.name()), url, params, callback.adapter());
    }

    public void a(c_2.a method, String url, d callback) {
        a(method, url, null, callback);
    }

    /** Connect timeout, ms. */
    public a_2 a(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    /** Read timeout, ms. */
    public a_2 b(int timeout) {
        soTimeout = timeout;
        return this;
    }

    /** Cache expiry of this client's replies, ms: the stand-in caches nothing. */
    public a_2 a(long expiry) {
        return this;
    }

    /** Retries after a transport failure. */
    public a_2 c(int count) {
        retryCount = count;
        return this;
    }
}
