/*
 * Handles the bind-card reply. A JSON body with code 1 shows the server message, closes the
 * real-name and verify dialogs and may open a result dialog. Any other code shows the message in a
 * toast and in an AuthFailureDialog. An empty body, a body without code, bad JSON or a transport
 * failure each end in a short toast.
 */
package com.velretia.sdk.auth;

import android.text.TextUtils;
import android.widget.Toast;

import com.velretia.sdk.XSDK;
import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.ResponseInfo;
import com.velretia.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitResponseHandler extends RequestCallBack {
    final RealNameSubmitClickListener parent;

    SubmitResponseHandler(RealNameSubmitClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        try {
            Toast makeText;
            if (TextUtils.isEmpty((CharSequence) responseInfo.result)) {
                makeText = Toast.makeText(this.parent.context, "", 0);
            } else {
                LogUtil.i("sm save response " + ((String) responseInfo.result));
                JSONObject jSONObject = new JSONObject((String) responseInfo.result);
                if (jSONObject.has("code")) {
                    if (jSONObject.getInt("code") == 1) {
                        // Both branches read message before anything else. A reply lacking it
                        // throws JSONException here and ends in the generic error toast, with no
                        // dialog closed or opened.
                        String message = jSONObject.getString("message");
                        Toast.makeText(this.parent.context, message, 0).show();
                        RealNameDialog.dismiss();
                        VerifyDialog.dismiss();
                        if (jSONObject.has("sm_status")) {
                            // Only a value that org.json parsed as Integer opens the result
                            // dialog; a quoted number or one too large for int is skipped.
                            Object obj = jSONObject.get("sm_status");
                            if (obj instanceof Integer) {
                                XSDK.getInstance().showAuthResultDialog(((Integer) obj).intValue());
                            }
                        }
                    } else {
                        String message = jSONObject.getString("message");
                        Toast.makeText(this.parent.context, message, 0).show();
                        AuthFailureDialog authFailureDialog = new AuthFailureDialog();
                        authFailureDialog.showAuthFailure(parent.context, message);
                    }
                    // Returning here skips the shared toast below, since both code branches
                    // already showed their own.
                    return;
                }
                makeText = Toast.makeText(this.parent.context, "请求错误", 0);
            }
            makeText.show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.parent.context, "请求错误", 0).show();
        }
    }

    @Override
    public void onFailure(HttpException error, String str) {
        Toast.makeText(this.parent.context, "请求错误", 0).show();
    }
}
