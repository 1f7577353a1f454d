package com.lanvelor.fnsdk.core;

/**
 * Result of an FN SDK call: code 0 is success, 1 is failure.
 */
public interface SsjjFNListener {

    int CODE_SUCC = 0;
    int CODE_FAIL = 1;

    /**
     * params can be null: SsjjFNSDK's unsupported-function reply passes null.
     */
    void onCallback(int code, String msg, SsjjFNParams params);
}
