/*
 * Chain link for the install-unknown-apps permission. When that permission was asked for and is
 * not yet granted, it hands off to FNGrantActivityImpl with request code 1003 and that single
 * permission. Otherwise it passes straight on.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.Manifest;

import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.activity.FNGrantActivityImpl;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

import java.util.Collections;

/**
 * 安装未知应用：打开系统的设置页（请求码 1003），返回后重新检查
 */
public class RequestInstallPermission extends BaseChainTask {

    public RequestInstallPermission(PermissionControl.PermissionBuilder permissionBuilder) {
        super(permissionBuilder);
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        super.doTask(builder);
        // Nothing to do unless it was requested and is still missing; e.g. a call asking only for
        // the camera goes straight on.
        if (!builder.checkPermissions.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                || builder.grandPermissions.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            nextTask();
            return;
        }
        // This task is passed along and nextTask is not called here, so the chain pauses until
        // whatever holds the task resumes it.
        FNGrantActivityImpl.startFNGrantActivity(builder.activity, null, 1003, this,
                Collections.singleton(Manifest.permission.REQUEST_INSTALL_PACKAGES), builder);
    }

    @Override
    public String getTaskName() {
        return "RequestInstallPermission";
    }
}
