/*
 * Submit handler for the real-name form. It trims both inputs and prompts for whichever is empty,
 * name first. Otherwise it posts them to the bind-card path on the API host with the current
 * username and device IDs, and hands the reply to SubmitResponseHandler.
 */
package com.velretia.sdk.auth;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.device.DeviceIdStore;
import com.velretia.sdk.login.LoginManager;
import com.velretia.xutils.HttpUtils;
import com.velretia.xutils.http.RequestParams;
import com.velretia.xutils.http.client.HttpRequest;

class RealNameSubmitClickListener implements View.OnClickListener {
    final Context context;
    final RealNameDialog.InputRowHolder idHolder;
    final RealNameDialog dialog;
    final RealNameDialog.InputRowHolder nameHolder;

    RealNameSubmitClickListener(RealNameDialog realNameDialog, RealNameDialog.InputRowHolder nameHolder, RealNameDialog.InputRowHolder idHolder, Context context) {
        this.dialog = realNameDialog;
        this.nameHolder = nameHolder;
        this.idHolder = idHolder;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        String str = this.nameHolder.input.getText().toString().trim();
        String str2 = this.idHolder.input.getText().toString().trim();
        // Whitespace-only input is empty after trim. With both fields blank only the name prompt
        // shows, as a short toast (duration 0).
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(this.context, "请输入真实姓名", 0).show();
        } else if (TextUtils.isEmpty(str2)) {
            Toast.makeText(this.context, "请输入身份证号码", 0).show();
        } else {
            HttpUtils httpUtils = new HttpUtils();
            String str3 = ApiConfig.bindCardPath;
            RequestParams params = new RequestParams();
            // Reads the username straight from the current user, so a logged-in user is required
            // before this runs.
            params.addQueryStringParameter("user_name", LoginManager.getInstance().getCurrentUser().username);
            params.addBodyParameter("real_name", str);
            params.addBodyParameter("card_code", str2);
            // Device identifiers go into the same params object before sending.
            DeviceIdStore.getInstance(this.context).appendTo(params);
            // POST, so name and ID number travel in the form body, not the query string.
            httpUtils.send(HttpRequest.HttpMethod.POST, ApiConfig.apiHost + str3, params, new SubmitResponseHandler(this));
        }
    }
}
