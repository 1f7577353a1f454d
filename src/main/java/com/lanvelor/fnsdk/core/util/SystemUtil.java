package com.lanvelor.fnsdk.core.util;

import android.os.Build;

/**
 * Facts about the OS.
 */
public class SystemUtil {

    /** The OS's API level. */
    public static int getOsVersion() {
        // This is the same value as ApkUtil.getOsSdkVersion.
        return Build.VERSION.SDK_INT;
    }
}
