package com.lanvelor.fnsdk.core.util;

public class StringUtil {

    public static boolean isStringEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
