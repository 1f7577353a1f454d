package com.velretia.xutils.c;

/** Short name of the ResponseInfo stand-in (see com.velretia.xutils.HttpUtils): a = the body. */
public class g {
    public Object a;

    public g(Object result) {
        this.a = result;
    }
}
