/*
 * Positive button of the background-location dialog: it asks again for the builder's
 * secondRequestPermissions under request code 1002. It does so either through the app's own
 * requestPermissionListener or by launching the grant activity, whose result handler re-checks
 * background location and advances chainTask.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.activity.FNGrantActivityImpl;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

class BackgroundRequestClickListener implements DialogInterface.OnClickListener{

    final RequestBackgroundPermission permissionTask;
    final PermissionControl.PermissionBuilder permissionBuilder;
    final  Activity activity;
    final  BaseChainTask chainTask;
    BackgroundRequestClickListener(RequestBackgroundPermission task,PermissionControl.PermissionBuilder builder,Activity oActivity,BaseChainTask cTask){
        permissionTask = task;
        permissionBuilder = builder;
        activity = oActivity;
        chainTask = cTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A supplied listener takes over the request entirely and receives the activity, code
        // 1002, the chain task, the permission set and the builder.
        if (permissionBuilder.requestPermissionListener != null) {
            // 回调用户自己申请权限
            permissionBuilder.requestPermissionListener.onRequestPermission(activity, 1002, chainTask, permissionBuilder.secondRequestPermissions,permissionBuilder);
        } else {
            // A null intent makes the launcher build its own explicit intent for the grant
            // activity.
            FNGrantActivityImpl.startFNGrantActivity(activity,null, 1002, chainTask, permissionBuilder.secondRequestPermissions,permissionBuilder);
        }
    }


}
