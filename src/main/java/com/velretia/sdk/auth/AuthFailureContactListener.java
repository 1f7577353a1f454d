package com.velretia.sdk.auth;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velretia.sdk.ApiConfig;

/**
 * "联系客服": closes the failure dialog and opens the customer-service page
 * (ApiConfig.myCenterHelperPath on the SDK host).
 */
class AuthFailureContactListener implements View.OnClickListener {
    final AuthFailureDialog owner;

    AuthFailureContactListener(AuthFailureDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AuthFailureDialog.dismissDialog();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiConfig.apiHost + ApiConfig.myCenterHelperPath));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.getContext().startActivity(intent);
    }
}
