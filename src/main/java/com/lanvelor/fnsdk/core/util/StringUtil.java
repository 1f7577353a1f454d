package com.lanvelor.fnsdk.core.util;

/**
 * String checks.
 */
public class StringUtil {

    /** True for null and "". */
    public static boolean isStringEmpty(String s) {
        // Whitespace-only strings such as " " count as not empty.
        return s == null || s.length() == 0;
    }
}
