/*
 * Refuse-button handler for the background-location explanation: it marks background location as
 * denied on the shared builder and moves to the next link.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.Manifest;
import android.content.DialogInterface;

class RejectBackgroundClickListener implements DialogInterface.OnClickListener {

    final RequestBackgroundPermission task;

    RejectBackgroundClickListener(RequestBackgroundPermission task) {
        this.task = task;
    }

    /**
     * 拒绝后台定位：记为未同意，继续下一个任务
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Adding it here makes finish report failure.
        task.permissionBuilder.deniedPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        task.nextTask();
    }
}
