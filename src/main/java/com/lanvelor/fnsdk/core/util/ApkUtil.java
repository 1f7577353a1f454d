package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.os.Build;

public class ApkUtil {

    /**
     * 应用的 targetSdkVersion，context 为空时按系统版本算
     */
    public static int getTargetSdkVersion(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return getOsSdkVersion();
        }
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static int getOsSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
