/*
 * Hook for the caller to make the permission request itself. RequestPermissionTask passes code
 * 1001, itself as the task, the permissions and the builder, and does not advance the chain
 * afterwards.
 */
package com.lanvelor.fnsdk.core.util.common.permission.listener;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

import java.util.Set;

/**
 * 由调用方自己发起权限申请（不经过 FNGrantActivity）
 */
public interface IRequestPermissionListener {

    void onRequestPermission(Activity activity, int requestCode, BaseChainTask task, Set<String> permissions,
                             PermissionControl.PermissionBuilder builder);
}
