package com.velretia.xutils.b;

import com.velretia.xutils.exception.HttpException;

/** Short name of the HttpException stand-in (see com.velretia.xutils.HttpUtils). */
public class b extends HttpException {
    public b(HttpException e) {
        super(e.getExceptionCode(), e.getMessage());
    }
}
