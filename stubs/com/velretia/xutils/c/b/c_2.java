package com.velretia.xutils.c.b;

/** Short name of the HttpRequest stand-in (see com.velretia.xutils.HttpUtils): a = HttpMethod. */
public class c_2 {
    public enum a {
        GET, POST
    }
}
