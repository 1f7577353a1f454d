package com.lanvelor.fnsdk.core.util.common.file;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lanvelor.fnsdk.core.util.ApkUtil;

public class FNFileUtils {

    /**
     * 是否处于分区存储（沙盒）模式：系统与 target 都在 Q 及以上，且没有保留旧的存储方式
     */
    public static boolean isOpenScopeStorage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ApkUtil.getTargetSdkVersion(context) < Build.VERSION_CODES.Q) {
            return false;
        }
        return !Environment.isExternalStorageLegacy();
    }
}
