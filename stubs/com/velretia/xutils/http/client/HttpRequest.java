package com.velretia.xutils.http.client;

/** Stand-in for xUtils 2's HttpRequest (see HttpUtils): only its method names are used. */
public class HttpRequest {
    /**
     * Only GET and POST; xUtils has more.
     */
    public enum HttpMethod {
        GET, POST
    }
}
