/*
 * Order details handed to XSDK.pay, with string fields defaulting to empty.
 */
package com.velretia.sdk;

public class ProductInfo {
    public String serverId = "";
    public int money;
    public String productName = "";
    public String callbackInfo = "";
}
