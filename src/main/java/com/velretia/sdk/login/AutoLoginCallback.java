/*
 * Handles the HTTP reply to a login request. It turns the reply into one of three outcomes on the
 * login manager: a failure report through onLoginFailed, a retry dialog, or a login result passed
 * to handleLoginResult. The auto flag chooses how the UI is cleared: auto logins call cancelLogin
 * and stop early while dialogSuppressed is set, and other logins call hideOverlay. Nothing happens
 * once the callback is cancelled. The body may be a bare JSON object or an envelope holding code,
 * message and result.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.login.data.LoginResponseCallback;
import com.velretia.sdk.utils.ErrorMessages;
import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginCallback extends LoginResponseCallback {
    final LoginManager loginManager;
    /**
     * Chooses the cleanup path in both handlers: cancelLogin for true, hideOverlay for false.
     */
    final boolean auto;
    final AccountInfo request;
    final String account;

    AutoLoginCallback(LoginManager loginManager, boolean auto, AccountInfo request, String account) {
        this.loginManager = loginManager;
        this.auto = auto;
        this.request = request;
        this.account = account;
    }

    @Override
    public void onFailure(HttpException error, String s) {
        super.onFailure(error, s);
        logResponse("auto", error, s);
        if (!isCancelled()) {
            // The code is read from the failure text. Only a positive code is turned into a
            // message, so a code of 0 or below reports an empty message.
            int errorCode = ErrorMessages.getErrorCode(s);
            String errorMessage = errorCode > 0 ? ErrorMessages.getErrorMessage(loginManager.context, errorCode) : "";
            // The raw failure text is recorded against the account before any UI change, so it is
            // kept even when the suppressed path below returns early.
            ErrorMessages.recordError(loginManager.context, account, s, errorCode);
            if (auto) {
                // While dialogs are suppressed, an auto login fails silently, with no cancel and
                // no failure callback.
                if (loginManager.dialogSuppressed) return;
                loginManager.cancelLogin();
            } else {
                loginManager.hideOverlay();
            }
            loginManager.onLoginFailed(request, auto, false, errorMessage);
        }
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        logResponse("auto", response);
        if (!isCancelled()) {
            String result = (String) response.result;
            // A body that isHtmlPage flags is treated as a network failure. Auto logins report it
            // with the page text appended, and other logins only hide the overlay and report
            // nothing.
            if (LoginManager.isHtmlPage(result)) {
                if (auto) {
                    if (loginManager.dialogSuppressed) return;
                    loginManager.cancelLogin();
                    loginManager.onLoginFailed(request, auto, false, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\n" + result);
                } else {
                    loginManager.hideOverlay();
                }
            } else {
                JSONObject dataJson = null;
                boolean shouldFail = false;
                int errorCode = 0;
                String errorMessage = "";
                String msg = null;
                try {
                    // Every "[]" in the body is rewritten to "{}" before parsing, so a field sent
                    // as an empty array can later be read as an object.
                    JSONObject root = new JSONObject(result.replace("[]", "{}"));
                    // Without the envelope, the whole body is the login data and errorCode stays
                    // 0.
                    dataJson = root;
                    if (root.has("code") && root.has("message") && root.has("result")) {
                        // The same rewritten text is parsed again by ResponseParser, which
                        // supplies code, message and the result object.
                        LoginManager.ResponseParser parser = loginManager.new ResponseParser(result.replace("[]", "{}"));
                        errorCode = parser.code;
                        errorMessage = parser.message;
                        dataJson = parser.result;
                    }
                } catch (JSONException e) {
                    // On a parse error errorCode stays 0, so no case below matches, and whatever
                    // dataJson holds (possibly null) goes on to handleLoginResult.
                    e.printStackTrace();
                }
                LogUtil.i("", errorCode + ", " + errorMessage);

                // Only 400, 401, 403, 404, 405 and 406 set a message. Any other code, including 0,
                // goes on to the success path. shouldFail is true only for 401, 404 and 405.
                switch (errorCode) {
                    case 400:
                        msg = "\u9519\u8bef\u8bf7\u6c42\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55 " + errorCode;
                        shouldFail = false;
                        break;
                    case 401:
                        msg = "\u767b\u5f55\u4fe1\u606f\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55";
                        shouldFail = true;
                        break;
                    case 403:
                        msg = "\u8bbf\u95ee\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55 " + errorCode;
                        shouldFail = false;
                        break;
                    case 404:
                        msg = "\u767b\u5f55\u4fe1\u606f\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55 " + errorCode;
                        shouldFail = true;
                        break;
                    case 405:
                        msg = "\u60a8\u5df2\u4fee\u6539\u5bc6\u7801\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55";
                        shouldFail = true;
                        break;
                    case 406:
                        // A 406 message such as "wait (30)" gives 30 seconds and shows the retry
                        // dialog instead; a parse failure or no positive value falls back to the
                        // busy message.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            int left = errorMessage.indexOf("(");
                            int right = errorMessage.indexOf(")");
                            // For "wait (30)", left is 5 and right is 8, and substring(6, 8) gives
                            // "30". A message that starts with "(" has left equal to 0, so it gets
                            // the busy text. A ")" placed before "(" makes substring throw, and
                            // the empty catch turns that into the busy text as well.
                            if (left > 0 && right > 0) {
                                try {
                                    int seconds = Integer.valueOf(errorMessage.substring(left + 1, right)).intValue();
                                    if (seconds > 0) {
                                        loginManager.showRetryDialog(request, auto, seconds, errorMessage);
                                        return;
                                    }
                                } catch (Exception e2) {
                                }
                            }
                        }
                        msg = "\u767b\u5f55\u7e41\u5fd9\uff0c\u8bf7\u60a8\u7a0d\u540e\u518d\u5c1d\u8bd5\u767b\u5f55";
                        shouldFail = false;
                        break;
                }

                // Any message from the switch ends the request here. This path skips the
                // dialogSuppressed check, so even suppressed auto logins report it.
                if (msg != null && msg.trim().length() > 0) {
                    if (auto) {
                        loginManager.cancelLogin();
                    } else {
                        loginManager.hideOverlay();
                    }
                    loginManager.onLoginFailed(request, auto, shouldFail, msg);
                    return;
                }

                // Reached only when errorCode produced no message.
                if (auto) {
                    if (loginManager.dialogSuppressed) return;
                    if (loginManager.dialogSuppressed) return;
                    loginManager.cancelLogin();
                    // handleLoginResult gets 3, the data object and the remember flag. A true
                    // return ends the callback, and false falls through to an empty failure
                    // report.
                    if (loginManager.handleLoginResult(3, dataJson, request.isRemembered())) {
                        return;
                    }
                } else {
                    loginManager.hideOverlay();
                    if (loginManager.handleLoginResult(3, dataJson, request.isRemembered())) {
                        return;
                    }
                }
                // Reports a failure with no message and shouldFail false, after handleLoginResult
                // has declined the data.
                loginManager.onLoginFailed(request, auto, false, "");
            }
        }
    }
}
