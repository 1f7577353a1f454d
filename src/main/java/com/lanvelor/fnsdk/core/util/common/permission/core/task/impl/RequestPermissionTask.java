/*
 * Chain link that requests each still-denied permission except those in secondRequestPermissions,
 * with request code 1001. The request goes to a caller-supplied IRequestPermissionListener if set,
 * otherwise to FNGrantActivityImpl. Either way this task is handed over and not advanced here.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.activity.FNGrantActivityImpl;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 申请未同意的运行时权限（请求码 1001），后台定位由后面的任务单独申请
 */
public class RequestPermissionTask extends BaseChainTask {

    public RequestPermissionTask(PermissionControl.PermissionBuilder permissionBuilder) {
        super(permissionBuilder);
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        super.doTask(builder);
        // A copy leaves the builder's set untouched, and LinkedHashSet keeps the order. For
        // example, [camera, background location] with background in the second set leaves
        // [camera].
        Set<String> permissions = new LinkedHashSet<>(builder.deniedPermissions);
        permissions.removeAll(builder.secondRequestPermissions);
        // If nothing is left, e.g. only background location was denied, the chain goes straight
        // on.
        if (permissions.isEmpty()) {
            nextTask();
            return;
        }
        if (builder.requestPermissionListener != null) {
            // 回调用户自己申请权限
            builder.requestPermissionListener.onRequestPermission(builder.activity, 1001, this, permissions, builder);
        } else {
            FNGrantActivityImpl.startFNGrantActivity(builder.activity, null, 1001, this, permissions, builder);
        }
    }

    @Override
    public String getTaskName() {
        return "RequestPermissionTask";
    }
}
