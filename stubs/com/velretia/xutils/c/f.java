package com.velretia.xutils.c;

import com.velretia.xutils.http.RequestParams;

/** Short name of the RequestParams stand-in (see com.velretia.xutils.HttpUtils). */
public class f extends RequestParams {
    public void a(String name, String value) {
        addQueryStringParameter(name, value);
    }

    public void b(String name, String value) {
        addBodyParameter(name, value);
    }
}
