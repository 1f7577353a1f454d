/*
 * Process-wide mutable credentials held in static fields. XSDK.init overwrites clientId and
 * clientKey from the InitInfo it receives, so both stay empty strings until init runs.
 */
package com.velretia.sdk;

public class AppCredentials {

    public static boolean initDone = false;

    public static String appNameValue = "GAMESDK";

    public static String clientId = "";

    public static String clientKey = "";

    /**
     * Base64 public key text, with line breaks embedded between its chunks.
     */
    public static String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDH6sBdVKS3NSIlok+ambvhVcer\n" +
            "51pOZ7Md05OrCkibkjn+mS59GLUizgGFsdrXEUtvld1m7z4CKK9yzhyMak4dpYrx\n" +
            "bTB4H2CRXKWf+3tJrq60iHb35ujaVxnLconROazPjPt6VJv3cXYksLiQODIw+cph\n" +
            "7dMjHn+1RmgpCF6fcQIDAQAB";

    public static boolean isTestMode = false;
}
