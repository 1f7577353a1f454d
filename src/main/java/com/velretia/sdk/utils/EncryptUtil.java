/*
 * Encrypts UTF-8 text with an RSA public key given as Base64 X.509, using PKCS#1 v1.5 padding, and
 * returns single-line Base64. KEY holds the key from AppCredentials.
 */
package com.velretia.sdk.utils;

import android.util.Base64;

import com.velretia.sdk.AppCredentials;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptUtil {
    public static String KEY = AppCredentials.rsaPublicKey;

    /**
     * RSA with the public key (Base64 X.509); an empty result means the text goes unencrypted.
     */
    public static String encrypt(String plain, String key) {
        try {
            PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pub);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.i("encrypt", e.toString());
            return "";
        }
    }
}
