/*
 * Turns the reply to a login request into a failure report, a retry countdown or a call to
 * handleLoginResult on the login manager, and does nothing once the request is cancelled. The auto
 * flag selects cancelLogin, which exits early when dialogSuppressed is set, or hideOverlay. On a
 * non-auto failure the message and raw text also go to the Android log. The body may be a bare
 * JSON object or a code, message and result envelope.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;
import android.util.Log;

import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.login.data.LoginResponseCallback;
import com.velretia.sdk.utils.ErrorMessages;
import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback extends LoginResponseCallback {
    final LoginManager loginManager;
    final boolean auto;
    final AccountInfo request;
    final String account;

    LoginCallback(LoginManager loginManager, boolean auto, AccountInfo request, String account) {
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
            // Only a positive code from the failure text is mapped to a message, and a code of 0
            // or less reports an empty string.
            int errorCode = ErrorMessages.getErrorCode(s);
            String errorMessage = errorCode > 0 ? ErrorMessages.getErrorMessage(loginManager.context, errorCode) : "";
            // Recording happens before the auto or suppressed branch, so the error is kept even
            // when no failure is reported.
            ErrorMessages.recordError(loginManager.context, account, s, errorCode);
            if (auto) {
                // A suppressed auto login stops here without cancelling and without calling
                // onLoginFailed.
                if (loginManager.dialogSuppressed) return;
                loginManager.cancelLogin();
            } else {
                loginManager.hideOverlay();
                // The log entry joins the mapped message and the raw failure text on two lines.
                Log.i("LoginManager", errorMessage + "\n" + s);
            }
            loginManager.onLoginFailed(request, auto, false, errorMessage);
        }
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        logResponse("auto", response);
        if (!isCancelled()) {
            String resultString = (String) response.result;
            // An HTML body counts as a network failure. An auto login reports it with the page
            // text, a non-auto login only hides the overlay, and both paths return.
            if (LoginManager.isHtmlPage(resultString)) {
                if (auto) {
                    if (loginManager.dialogSuppressed) return;
                    loginManager.cancelLogin();
                    loginManager.onLoginFailed(request, auto, false, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\n" + resultString);
                } else {
                    loginManager.hideOverlay();
                }
                return;
            }

            JSONObject loginResult = null;
            boolean shouldFail = false;
            int errorCode = 0;
            String errorMessage = "";
            String msg = null;
            try {
                // Each "[]" becomes "{}" so an empty array field parses as an object. If the
                // envelope keys are missing, the root itself is the login data.
                JSONObject rootObj = new JSONObject(resultString.replace("[]", "{}"));
                loginResult = rootObj;
                if (rootObj.has("code") && rootObj.has("message") && rootObj.has("result")) {
                    // The rewritten text is parsed a second time by ResponseParser to get the
                    // code, the message and the inner result.
                    LoginManager.ResponseParser parser = loginManager.new ResponseParser(resultString.replace("[]", "{}"));
                    errorCode = parser.code;
                    errorMessage = parser.message;
                    loginResult = parser.result;
                }
            } catch (JSONException e) {
                // A parse failure leaves errorCode at 0, so the success path runs with loginResult
                // null or set to the root object.
                e.printStackTrace();
            }
            LogUtil.i("", errorCode + ", " + errorMessage);

            // Codes 400, 401, 403, 404 and 405 map to a fixed message, and 406 maps to a countdown
            // or a busy message. Other codes, including 0, leave msg null. Only 401, 404 and 405
            // pass shouldFail as true.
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
                    // "(N)" in a 406 message with N greater than 0 opens the retry dialog for N
                    // seconds; otherwise the busy message is used.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        int left = errorMessage.indexOf("(");
                        int right = errorMessage.indexOf(")");
                        // Given "wait (30)", left is 5 and right is 8, so the parsed value is 30.
                        // A leading "(" (left 0), a missing bracket, or a non-numeric or
                        // non-positive value falls back to the busy message.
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

            // A mapped message reports failure even for suppressed auto logins, because this
            // branch has no dialogSuppressed check.
            if (msg != null && msg.trim().length() > 0) {
                if (auto) {
                    loginManager.cancelLogin();
                } else {
                    loginManager.hideOverlay();
                }
                loginManager.onLoginFailed(request, auto, shouldFail, msg);
                return;
            }

            // Only replies without a mapped error code get here.
            if (auto) {
                if (loginManager.dialogSuppressed) return;
                if (loginManager.dialogSuppressed) return;
                loginManager.cancelLogin();
                // A true return from handleLoginResult ends processing. False goes on to an empty
                // failure report.
                if (loginManager.handleLoginResult(3, loginResult, request.isRemembered())) {
                    return;
                }
            } else {
                loginManager.hideOverlay();
                if (loginManager.handleLoginResult(3, loginResult, request.isRemembered())) {
                    return;
                }
            }
            // Reached when handleLoginResult declined the data. It reports no message and
            // shouldFail false.
            loginManager.onLoginFailed(request, auto, false, "");
        }
    }
}
