package com.lanvelor.fnsdk.core.commonweb.policy;

import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

import org.json.JSONObject;

/**
 * What the pop-web functions know of the game's policy: the privacy entry to show, and the ext
 * info of the last login.
 */
public class PolicyInfoConfig {

    /**
     * This is null until it is set. PopWebInvokeImpl then reports "no privacy entry".
     */
    private UerPrivacyEntry uerPrivacyEntry;
    /**
     * This starts empty so that login-ext lookups work before any login. parseLoginExt always sets
     * a non-null object.
     */
    private JSONObject loginExt = new JSONObject();

    public void setUerPrivacyEntry(UerPrivacyEntry uerPrivacyEntry) {
        this.uerPrivacyEntry = uerPrivacyEntry;
    }

    public UerPrivacyEntry getUerPrivacyEntry() {
        return uerPrivacyEntry;
    }

    public void setLoginExt(JSONObject loginExt) {
        this.loginExt = loginExt;
    }

    public JSONObject getLoginExt() {
        return loginExt;
    }
}
