package com.velretia.xutils.c.a;

import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.ResponseInfo;
import com.velretia.xutils.http.callback.RequestCallBack;
import com.velretia.xutils.c.g;

/**
 * Short name of the RequestCallBack stand-in (see com.velretia.xutils.HttpUtils): a() = onStart,
 * a(g) = onSuccess, a(b, String) = onFailure, a(Object)/g() = the user tag.
 */
public abstract class d {
    private Object tag;

    public void a() {
    }

    public abstract void a(g response);

    public abstract void a(com.velretia.xutils.b.b error, String msg);

    public void a(Object tag) {
        this.tag = tag;
    }

    public Object g() {
        return tag;
    }

    /** The readable callback that the client calls. */
    public RequestCallBack adapter() {
        return new RequestCallBack() {
            @Override
            public void onStart() {
                d.this.a();
            }

            @Override
            public void onSuccess(ResponseInfo info) {
                d.this.a(new g(info.result));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                d.this.a(new com.velretia.xutils.b.b(error), msg);
            }
        };
    }
}
