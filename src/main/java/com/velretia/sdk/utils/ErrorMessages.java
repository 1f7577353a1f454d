/*
 * Sorts the text of a failed request into one of four codes by substring tests. It also maps a
 * code to the message the user sees, and logs a failure with its account and code.
 */
package com.velretia.sdk.utils;

import android.content.Context;

/**
 * Maps the failure text of a request to an error code, and the code to the message shown.
 */
public class ErrorMessages {
    public static final int NO_NETWORK = 1;
    public static final int TIMEOUT = 2;
    public static final int CONNECT_FAILED = 3;
    public static final int SERVER_ERROR = 4;

    /** 0 when the text is not a known failure. */
    public static int getErrorCode(String msg) {
        if (msg == null) {
            return 0;
        }
        // The checks run in order and the first match wins, so a text naming both UnknownHost and
        // Timeout gives NO_NETWORK.
        if (msg.contains("UnknownHost") || msg.contains("NoRouteToHost")) {
            return NO_NETWORK;
        }
        if (msg.contains("Timeout")) {
            return TIMEOUT;
        }
        if (msg.contains("ConnectException") || msg.contains("SocketException")) {
            return CONNECT_FAILED;
        }
        // The whole text must be a 4xx or 5xx status followed by a colon, so 503: busy gives
        // SERVER_ERROR. A line break after the colon stops the match.
        if (msg.matches("^[45]\\d\\d:.*")) {
            return SERVER_ERROR;
        }
        return 0;
    }

    public static String getErrorMessage(Context context, int code) {
        switch (code) {
            case NO_NETWORK:
                return "网络连接失败，请检查网络设置";
            case TIMEOUT:
                return "网络连接超时，请稍后再试";
            case CONNECT_FAILED:
                return "无法连接服务器，请稍后再试";
            case SERVER_ERROR:
                return "服务器繁忙，请稍后再试";
            default:
                return "请求失败";
        }
    }

    public static void recordError(Context context, String account, String rawMsg, int code) {
        LogUtil.i("error", "account: " + account + " code: " + code + " msg: " + rawMsg);
    }
}
