/*
 * Values the game passes to XSDK.init; only clientId, clientKey and channel are read there.
 */
package com.velretia.sdk;

public class InitInfo {
    public String clientId;
    public String clientKey;
    public String channel;
    public String appSecretKey;
    public String userActionSetId;
}
