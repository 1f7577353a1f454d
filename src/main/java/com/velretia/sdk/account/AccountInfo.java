package com.velretia.sdk.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account: a login result, or an account saved on the device.
 */
public class AccountInfo {
    public String suid;
    public String username;
    public String autoStr;
    public String accessToken;
    public String expiresIn;
    public String isTempAccount;
    public String timestamp;
    public String password;
    public String signStr;
    public String targetServerId;
    public String comeFrom;
    public String verifyToken;
    public String bindPhone;

    private static final String[] KEYS = {"suid", "username", "autoStr", "access_token", "expires_in",
            "isTempAccount", "timestamp", "password", "signStr", "targetServerId", "comeFrom", "verifyToken", "bindPhone"};

    private String[] values() {
        return new String[]{suid, username, autoStr, accessToken, expiresIn, isTempAccount, timestamp, password,
                signStr, targetServerId, comeFrom, verifyToken, bindPhone};
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** True when the account keeps its auto-login token. */
    public boolean isRemembered() {
        return autoStr != null && !autoStr.isEmpty();
    }

    public boolean isValid() {
        return suid != null && !suid.isEmpty() && accessToken != null && !accessToken.isEmpty();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        String[] v = values();
        try {
            for (int i = 0; i < KEYS.length; i++) {
                if (v[i] != null) {
                    json.put(KEYS[i], v[i]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** null for a null object; absent keys stay empty. */
    public static AccountInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AccountInfo info = new AccountInfo();
        info.suid = json.optString("suid");
        info.username = json.optString("username");
        info.autoStr = json.optString("autoStr");
        info.accessToken = json.optString("access_token");
        info.expiresIn = json.optString("expires_in");
        info.isTempAccount = json.optString("isTempAccount");
        info.timestamp = json.optString("timestamp");
        info.password = json.optString("password");
        info.signStr = json.optString("signStr");
        info.targetServerId = json.optString("targetServerId");
        info.comeFrom = json.optString("comeFrom");
        info.verifyToken = json.optString("verifyToken");
        info.bindPhone = json.optString("bindPhone");
        return info;
    }
}
