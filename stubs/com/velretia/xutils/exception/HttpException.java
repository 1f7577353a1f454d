package com.velretia.xutils.exception;

/** Stand-in for xUtils 2's HttpException (see HttpUtils): HTTP status, or 0 for a transport error. */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
