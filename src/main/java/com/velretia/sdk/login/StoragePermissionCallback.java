/*
 * Second stage of the permission chain. Once storage and location are granted, it settles the
 * device id and then initialises the login manager with the activity and listener kept by
 * PhonePermissionCallback. On denial it shows a long toast and reports failure code 0 to the
 * listener if one is set.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.velretia.sdk.device.DeviceIdStore;
import com.velretia.sdk.grant.PermissionRequester;
import com.velretia.sdk.utils.LogUtil;

class StoragePermissionCallback implements PermissionRequester.RequestCallback {
    final PhonePermissionCallback parent;

    StoragePermissionCallback(PhonePermissionCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAllGranted() {
        // init runs before getSavedId so the store is ready to read the saved id and holds a
        // current deviceId.
        DeviceIdStore.getInstance(parent.activity).init(parent.activity);
        String lastDeviceId = DeviceIdStore.getInstance(parent.activity).getSavedId(parent.activity);
        LogUtil.i("deviceId", "lastDeviceId: " + lastDeviceId);
        // A saved id takes priority and replaces both deviceId and savedDeviceId. With no saved
        // id, the current deviceId is written out as the saved one.
        if (!TextUtils.isEmpty(lastDeviceId)) {
            DeviceIdStore.getInstance(parent.activity).deviceId = lastDeviceId;
            DeviceIdStore.getInstance(parent.activity).savedDeviceId = lastDeviceId;
        } else {
            DeviceIdStore.getInstance(parent.activity).saveId(parent.activity, DeviceIdStore.getInstance(parent.activity).deviceId);
        }
        // Login setup starts only after the device id is settled, so it sees the final id.
        this.parent.loginManager.init(parent.activity, parent.listener);
    }

    @Override
    public void onAnyDenied() {
        Toast.makeText(parent.activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"存储\"权限", Toast.LENGTH_LONG).show();
        if (parent.listener != null) {
            parent.listener.onFailure(0, "登录失败，请开启游戏应用的\"存储\"权限。");
        }
    }
}
