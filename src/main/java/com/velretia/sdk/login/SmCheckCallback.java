/*
 * Reads the sm check reply and picks at most one follow-up: a real-name dialog, an anti-addiction
 * template dialog, or a stored leave time. Each dialog path first fetches a template through
 * SmTemplateStore and shows it from a nested callback. A missing or mistyped field ends processing
 * quietly, and request failures change nothing.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.auth.SmTemplateStore;
import com.velretia.sdk.auth.limit.TimeLimitManager;
import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.callback.RequestCallBack;
import com.velretia.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class SmCheckCallback extends RequestCallBack {
    final LoginManager manager;

    SmCheckCallback(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(HttpException error, String s) {
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        try {
            // An empty or null body is skipped. The result is assumed to be a String.
            if (!TextUtils.isEmpty((CharSequence) response.result)) {
                LogUtil.i("sm check response " + ((String) response.result));
                JSONObject json = new JSONObject((String) response.result);
                // is_sm must be a JSON boolean. A string or number value matches neither branch,
                // so nothing happens.
                if ((json.has("is_sm")) && ((json.get("is_sm")) instanceof Boolean)) {
                    if (!((Boolean) (json.get("is_sm"))).booleanValue()) {
                        SmTemplateStore.fetchTemplate(manager.context, new SmNotSmCallback(this));
                    } else if (((json.has("is_adult")) && ((json.get("is_adult")) instanceof Boolean)) && ((Boolean) (json.get("is_adult"))).booleanValue()) {
                        return;
                    } else {
                        if (!json.has("can_pay")) {
                            return;
                        } else {
                            Object canPayObj = json.get("can_pay");
                            // can_pay counts as allowed when it is the integer 1 or the string
                            // "1". Any other value, such as 0 or true, gets the pay-denied
                            // template.
                            if (((canPayObj instanceof Integer) && ((Integer) canPayObj).intValue() == 1) ||
                               ((canPayObj instanceof String) && canPayObj.equals("1"))) {
                                if (!json.has("leave_time")) {
                                    return;
                                } else {
                                    Object leaveTimeObj = json.get("leave_time");
                                    // leave_time may be an integer or a numeric string. A positive
                                    // value, such as "120", is stored as 120. Zero, a negative
                                    // number, an unparsable string or another type leaves 0 or
                                    // less, which shows the time-limit template.
                                    int leaveTime = 0;
                                    if (leaveTimeObj instanceof Integer) {
                                        leaveTime = ((Integer) leaveTimeObj).intValue();
                                    } else if (leaveTimeObj instanceof String) {
                                        try {
                                            leaveTime = Integer.parseInt((String) leaveTimeObj);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (leaveTime > 0) {
                                        TimeLimitManager.getInstance().setLeaveTime(leaveTime);
                                    } else {
                                        SmTemplateStore.fetchTemplate(manager.context, new SmTimeLimitCallback(this));
                                    }
                                }
                            } else {
                                SmTemplateStore.fetchTemplate(manager.context, new SmPayDeniedCallback(this));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e2) {
            // Malformed JSON is only printed, so the user sees no dialog.
            e2.printStackTrace();
        }
    }
}
