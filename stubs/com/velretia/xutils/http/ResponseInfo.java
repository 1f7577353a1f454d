package com.velretia.xutils.http;

/** Stand-in for xUtils 2's ResponseInfo (see HttpUtils): the reply body. */
public class ResponseInfo {
    public final Object result;

    /**
     * Body only; xUtils also keeps status and headers.
     */
    public ResponseInfo(Object result) {
        this.result = result;
    }
}
