/*
 * Round-trips text as UTF-8 through single-line standard Base64. decode returns an empty string
 * for input that is not valid Base64; encode needs non-null text.
 */
package com.velretia.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CodecUtil {
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
