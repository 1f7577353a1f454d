package com.lanvelor.fnsdk.lib.sdk;

/**
 * Result codes of FNSDK calls, the same as the core's: 0 success, 1 failure.
 */
public class FNCode {

    public static final int SUCC = 0;
    public static final int FAIL = 1;

    public static boolean isSucc(int ret) {
        return ret == SUCC;
    }
}
