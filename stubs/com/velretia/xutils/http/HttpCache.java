package com.velretia.xutils.http;

import com.velretia.xutils.http.client.HttpRequest;

/**
 * Stand-in for xUtils 2's HttpCache (see com.velretia.xutils.HttpUtils): the callers only turn
 * caching off, so it caches nothing.
 */
public class HttpCache {
    /** Default expiry of cached replies, ms. */
    public static void setDefaultExpiryTime(long expiry) {
    }

    /** Turns caching of the method's replies on or off. */
    public void setEnabled(HttpRequest.HttpMethod method, boolean enabled) {
    }
}
