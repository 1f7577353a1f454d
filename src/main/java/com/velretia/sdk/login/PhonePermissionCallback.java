/*
 * First stage of a two-stage permission chain. Once every requested permission is granted, it asks
 * for external storage write and fine location, and StoragePermissionCallback continues from
 * there. On any denial it shows a long toast and reports failure code 0 to the SDK listener if one
 * is set.
 */
package com.velretia.sdk.login;

import android.app.Activity;
import android.widget.Toast;

import com.velretia.sdk.SdkListener;
import com.velretia.sdk.grant.PermissionRequester;

class PhonePermissionCallback implements PermissionRequester.RequestCallback {
    final LoginManager loginManager;
    final Activity activity;
    final SdkListener listener;

    PhonePermissionCallback(LoginManager loginManager, Activity activity, SdkListener listener) {
        this.loginManager = loginManager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onAllGranted() {
        new PermissionRequester().request(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"}, new StoragePermissionCallback(this));
    }

    @Override
    public void onAnyDenied() {
        Toast.makeText(this.activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"电话\"权限", Toast.LENGTH_LONG).show();
        if (this.listener != null) {
            this.listener.onFailure(0, "登录失败，请开启游戏应用的\"电话\"权限。");
        }
    }
}
