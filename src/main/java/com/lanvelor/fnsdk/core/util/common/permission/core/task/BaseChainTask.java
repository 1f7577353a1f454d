/*
 * One link of a singly linked chain of permission steps that all share one PermissionBuilder. A
 * subclass works in doTask and then calls nextTask, which runs the following link or, after the
 * last, calls finish to report the result.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;

/**
 * 权限申请任务链的一环：doTask 做完本环后调用 nextTask，最后一环之后 finish 回调结果
 */
public abstract class BaseChainTask {

    public final PermissionControl.PermissionBuilder permissionBuilder;
    private BaseChainTask next;

    public BaseChainTask(PermissionControl.PermissionBuilder permissionBuilder) {
        this.permissionBuilder = permissionBuilder;
    }

    public void setNextTask(BaseChainTask task) {
        next = task;
    }

    /**
     * Only logs; subclasses here call it first.
     */
    public void doTask(PermissionControl.PermissionBuilder builder) {
        LogUtil.i("doTask: " + getTaskName());
    }

    public void nextTask() {
        if (next != null) {
            // The next link gets this link's builder, not the one passed to doTask.
            next.doTask(permissionBuilder);
        } else {
            finish();
        }
    }

    /**
     * 结束整个链，把结果回调给调用方
     */
    public void finish() {
        // A null builder counts as failure. Anything a link adds to deniedPermissions, e.g. a
        // refused background location, turns the result into failure.
        PermissionControl.UIThreadResult(permissionBuilder != null && permissionBuilder.deniedPermissions.isEmpty(), permissionBuilder);
    }

    public abstract String getTaskName();
}
