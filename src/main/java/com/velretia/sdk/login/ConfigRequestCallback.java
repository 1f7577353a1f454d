/*
 * Handles a configuration request. On success it hides the overlay and restores the rounded
 * background. It then copies three login-mode flags from the JSON "result" object into static
 * OneKeyPanel fields and either auto-logs in with the stored account or shows the login entry. On
 * failure it hides the overlay, dismisses the dialog and shows a toast.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.login2.OneKeyPanel;
import com.velretia.sdk.utils.ErrorMessages;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.ResponseInfo;
import com.velretia.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class ConfigRequestCallback extends RequestCallBack {
    final AccountInfo accountInfo;
    final LoginManager owner;

    ConfigRequestCallback(LoginManager loginManager, AccountInfo accountInfo) {
        this.owner = loginManager;
        this.accountInfo = accountInfo;
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        this.owner.hideOverlay();
        if (this.owner.rootContainer != null && this.owner.roundBackground != null) {
            this.owner.rootContainer.setBackgroundDrawable(this.owner.roundBackground);
        }
        JSONObject jsonObject = null;
        String str = (String) response.result;
        try {
            if (!TextUtils.isEmpty(str)) {
                // Server config decides which login modes are offered
                jsonObject = new JSONObject(str);
                // getBoolean throws on a missing key and the flags are set in order, so a missing
                // "accountlogin" still leaves the first two updated. Parse errors are only logged,
                // and the choice below runs anyway.
                JSONObject result = jsonObject.getJSONObject("result");
                OneKeyPanel.oneKeyLoginEnabled = result.getBoolean("onekeylogin");
                OneKeyPanel.phoneLoginEnabled = result.getBoolean("phonelogin");
                OneKeyPanel.accountLoginEnabled = result.getBoolean("accountlogin");

            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Auto-login needs a stored autoStr. A null account or an empty autoStr shows the login
        // entry instead.
        if (this.accountInfo == null || TextUtils.isEmpty(this.accountInfo.autoStr)) {
            this.owner.showLoginEntry();
        } else {
            this.owner.autoLogin(this.accountInfo, true);
        }


    }

    @Override
    public void onFailure(HttpException error, String desc) {
        this.owner.hideOverlay();
        this.owner.dismissDialog();
        int code = ErrorMessages.getErrorCode(desc);
        // Only a positive code parsed from desc gets a looked-up message. Zero or a negative code
        // shows the generic text.
        String msg = code > 0 ? ErrorMessages.getErrorMessage(this.owner.context, code) : "请求失败";
        this.owner.showToast(msg, 1);
    }
}
