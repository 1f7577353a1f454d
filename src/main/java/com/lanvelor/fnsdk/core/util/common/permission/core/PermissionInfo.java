/*
 * Turns an Android permission name into a display name and a purpose text for the explanation
 * dialog, or null when it has no text for it.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.Manifest;

/**
 * 权限的中文名称与用途说明
 */
public class PermissionInfo {

    public String mPermissionName;
    public String mPermissionUseDescribe;

    /**
     * Package-private, so only code in this package builds instances.
     */
    PermissionInfo(String name, String describe) {
        mPermissionName = name;
        mPermissionUseDescribe = describe;
    }

    /**
     * @return 没有说明的权限返回 null
     */
    public static PermissionInfo toPermissionInfo(String permission) {
        // Null is answered before the switch, because switching on a null String throws.
        if (permission == null) {
            return null;
        }
        switch (permission) {
            case Manifest.permission.CAMERA:
                return new PermissionInfo("相机", "用于拍照、扫码");
            case Manifest.permission.RECORD_AUDIO:
                return new PermissionInfo("麦克风", "用于游戏内语音");
            case Manifest.permission.ACCESS_FINE_LOCATION:
            // Both location permissions share one entry, so a caller that dedupes by display name
            // shows location once; the two storage permissions work the same way.
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return new PermissionInfo("位置信息", "用于获取附近的玩家和活动");
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                return new PermissionInfo("后台定位", "用于游戏在后台时仍能获取位置信息");
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return new PermissionInfo("存储", "用于保存和读取游戏资源、截图");
            case Manifest.permission.READ_PHONE_STATE:
                return new PermissionInfo("电话", "用于识别设备，保障账号安全");
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                return new PermissionInfo("安装未知应用", "用于安装游戏更新包");
            // Any unlisted permission gets null, and ExplainReasonTask leaves it out of its
            // message.
            default:
                return null;
        }
    }
}
