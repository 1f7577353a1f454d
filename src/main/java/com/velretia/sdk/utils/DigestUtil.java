package com.velretia.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DigestUtil {

    /** MD5 of the text, as lowercase hex. */
    public static String digest(String text) {
        try {
            // String.valueOf makes a null text hash as the four letters "null".
            byte[] md = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                // Masking to 0–255 makes each byte print as two hex digits, so the 16 digest bytes
                // give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] base64(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * Deterministic, reversible: the text XORed with the MD5 of the key, in URL-safe Base64. The
     * same text and key always give the same result, so encrypted values can be looked up.
     */
    public static String encrypt(String data, String key) {
        if (data == null) {
            return null;
        }
        // URL_SAFE uses "-" and "_" in place of "+" and "/", so the value fits in a URL unescaped.
        return Base64.encodeToString(xor(data.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String decrypt(String data, String key) {
        if (data == null) {
            return null;
        }
        try {
            return new String(xor(Base64.decode(data, Base64.NO_WRAP | Base64.URL_SAFE), key), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 gives null, the same as null input.
            return null;
        }
    }

    private static byte[] xor(byte[] data, String key) {
        // The key stream is the 32 hex characters of the key's digest, repeated across the data.
        byte[] k = digest(key).getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}
