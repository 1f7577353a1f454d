/*
 * Handles the four functions listed in FUNCS and reports each outcome through an SsjjFNListener.
 * PolicyInfoConfig is the shared state: setLoginExt replaces its login ext, and param() falls back
 * to that ext for any key the call leaves out. The privacy dialog uses either an entry built from
 * the call's params or the one stored in the config. invoke returns false only for functions
 * outside FUNCS. Listed functions return true even when they fail, and report the failure to the
 * listener instead.
 */
package com.lanvelor.fnsdk.core.commonweb.popweb;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvelor.common.fn.web.base.CommonWebManager;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.commonweb.policy.PolicyInfoConfig;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;
import com.lanvelor.fnsdk.core.util.permission.UserPrivacyTipDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The functions the base package takes over before any other plugin: the in-app browser
 * ("showPopWeb": url, orientation), the privacy dialog ("showUserPrivacyTipDialog": title,
 * content, permissions, else the entry set on FNPolicyManager), a policy page ("showWebViewByUrl":
 * url, showCloseBtn) and the login ext ("setLoginExt": loginExt). A param the call leaves out is
 * read from the login ext.
 */
public class PopWebInvokeImpl {

    /**
     * Membership in this list is what makes invoke take a call; the else branch in invoke relies
     * on showUserPrivacyTipDialog being the only other entry.
     */
    static final List<String> FUNCS = Arrays.asList("showPopWeb", "showUserPrivacyTipDialog", "showWebViewByUrl", "setLoginExt");

    private PolicyInfoConfig policyInfoConfig;

    public PopWebInvokeImpl(PolicyInfoConfig policyInfoConfig) {
        this.policyInfoConfig = policyInfoConfig;
    }

    public void setPolicyInfoConfig(PolicyInfoConfig policyInfoConfig) {
        this.policyInfoConfig = policyInfoConfig;
    }

    public boolean isSurportFunc(String func) {
        return FUNCS.contains(func);
    }

    /** A malformed ext is logged and leaves an empty one. */
    public void parseLoginExt(String loginExt) {
        // Always replaces the stored ext. A null, empty or malformed string leaves an empty
        // object, so param() lookups then simply miss.
        JSONObject ext = new JSONObject();
        try {
            if (!TextUtils.isEmpty(loginExt)) {
                ext = new JSONObject(loginExt);
            }
        } catch (Exception e) {
            LogUtil.i("parseLoginExt error: " + e);
        }
        policyInfoConfig.setLoginExt(ext);
    }

    /**
     * False means the function is not handled here. Each branch calls the listener once, except
     * the privacy dialog, which calls it only when the user presses a button.
     */
    public boolean invoke(Activity activity, String func, SsjjFNParams params, final SsjjFNListener listener) throws Exception {
        if (!isSurportFunc(func)) {
            return false;
        }
        if ("setLoginExt".equals(func)) {
            // Read directly from the call's params, not through param(), so the new ext never
            // comes from the old one.
            parseLoginExt(params.get("loginExt"));
            callback(listener, SsjjFNListener.CODE_SUCC, "ok");
        } else if ("showPopWeb".equals(func)) {
            String url = param(params, "url");
            if (TextUtils.isEmpty(url)) {
                callback(listener, SsjjFNListener.CODE_FAIL, "url is empty");
                return true;
            }
            String orientation = param(params, "orientation");
            // An empty orientation uses CommonWebManager's orientation. A non-numeric one makes
            // parseInt throw out of invoke, with no callback.
            PopFNWebActivity.startActivity(activity, url, TextUtils.isEmpty(orientation) ? CommonWebManager.getInstance().getOrientation() : Integer.parseInt(orientation));
            callback(listener, SsjjFNListener.CODE_SUCC, "ok");
        } else if ("showWebViewByUrl".equals(func)) {
            String url = param(params, "url");
            if (TextUtils.isEmpty(url)) {
                callback(listener, SsjjFNListener.CODE_FAIL, "url is empty");
                return true;
            }
            // The close button shows unless the value is exactly "false"; for example, "False" or
            // a missing value still shows it.
            FNPolicyManager.getInstance().showWebViewByUrl(activity, url, !"false".equals(param(params, "showCloseBtn")));
            callback(listener, SsjjFNListener.CODE_SUCC, "ok");
        } else {
            // Reached only for showUserPrivacyTipDialog, the one remaining entry of FUNCS.
            UerPrivacyEntry entry = entryOf(params);
            if (entry == null) {
                callback(listener, SsjjFNListener.CODE_FAIL, "no privacy entry");
                return true;
            }
            UserPrivacyTipDialog dialog = new UserPrivacyTipDialog();
            dialog.init(activity, entry);
            // Agree reports success and the other button reports failure, with Chinese messages
            // meaning "agree" and "refuse".
            dialog.setUserPrivacyTipListener(new UserPrivacyTipDialog.UserPrivacyTipListener() {
                @Override
                public void onClickAgree() {
                    callback(listener, SsjjFNListener.CODE_SUCC, "同意");
                }

                @Override
                public void onClickDiaAgree() {
                    callback(listener, SsjjFNListener.CODE_FAIL, "拒绝");
                }
            });
            dialog.show();
        }
        return true;
    }

    /**
     * Only a null value falls back to the login ext. For example, url="" in the params is kept,
     * and showPopWeb then fails with "url is empty" even if the ext holds a url.
     */
    private String param(SsjjFNParams params, String key) {
        String v = params.get(key);
        return v != null ? v : policyInfoConfig.getLoginExt().optString(key, null);
    }

    /** From the call's title and content when it gives them, else the entry set before. */
    private UerPrivacyEntry entryOf(SsjjFNParams params) throws Exception {
        // Without content the stored entry is used; if none was set this returns null, and invoke
        // reports "no privacy entry".
        if (TextUtils.isEmpty(params.get("content"))) {
            return policyInfoConfig.getUerPrivacyEntry();
        }
        UerPrivacyEntry entry = new UerPrivacyEntry();
        entry.title = params.get("title");
        entry.content = params.get("content");
        // Permissions is a JSON array of objects, empty when absent. A malformed string, or an
        // element that is not an object, throws out of invoke.
        JSONArray pers = new JSONArray(TextUtils.isEmpty(params.get("permissions")) ? "[]" : params.get("permissions"));
        for (int i = 0; i < pers.length(); i++) {
            JSONObject p = pers.getJSONObject(i);
            UerPrivacyEntry.SerPermission per = new UerPrivacyEntry.SerPermission();
            per.name = p.optString("name");
            per.desc = p.optString("desc");
            per.permission = p.optString("permission");
            // A missing mustDisplay reads as false.
            per.mustDisplay = p.optBoolean("mustDisplay");
            entry.permissions.add(per);
        }
        return entry;
    }

    /**
     * Listeners always receive empty params from these functions.
     */
    private static void callback(SsjjFNListener listener, int code, String msg) {
        if (listener != null) {
            listener.onCallback(code, msg, new SsjjFNParams());
        }
    }
}
