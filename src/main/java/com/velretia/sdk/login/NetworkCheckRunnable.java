/*
 * Background task that runs only when the login manager has a context. It sends a GET to the sm
 * check path with the current user's name and passes the reply to SmCheckCallback. Separately from
 * that reply, it posts the sm verify dialog to the main thread when DeviceCheck reports it is
 * needed.
 */
package com.velretia.sdk.login;

import android.os.Handler;
import android.os.Looper;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.utils.RequestHelper;
import com.velretia.sdk.xwan.DeviceCheck;
import com.velretia.xutils.http.RequestParams;
import com.velretia.xutils.http.client.HttpRequest;

class NetworkCheckRunnable implements Runnable {
    final LoginManager loginManager;

    NetworkCheckRunnable(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void run() {
        if (this.loginManager.context != null) {
            // the real-name check: SmCheckCallback opens the real-name or anti-addiction dialog
            RequestParams params = new RequestParams();
            // getCurrentUser must return a user here, or reading username throws.
            params.addQueryStringParameter("user_name", this.loginManager.getCurrentUser().username);
            new RequestHelper().send(this.loginManager.context, ApiConfig.checkSmPath, HttpRequest.HttpMethod.GET, params, new SmCheckCallback(this.loginManager));
            try {
                if (DeviceCheck.needsSmCheck(this.loginManager.context)) {
                    // The dialog is posted to the main looper so it is shown on the UI thread
                    // whatever thread runs this task.
                    new Handler(Looper.getMainLooper()).post(new PostCheckRunnable(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
