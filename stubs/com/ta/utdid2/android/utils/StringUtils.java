package com.ta.utdid2.android.utils;

/** Stand-in for Alibaba UTDID's StringUtils (bundled in that SDK, not to be had here). */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
