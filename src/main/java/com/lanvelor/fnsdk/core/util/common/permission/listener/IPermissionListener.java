package com.lanvelor.fnsdk.core.util.common.permission.listener;

import java.util.List;

/**
 * 权限申请的最终结果（主线程回调）
 */
public interface IPermissionListener {

    /**
     * @param allGranted 申请的权限是否全部同意
     */
    void onPermissionResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions);
}
