package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.os.Build;

/**
 * Versions of the app and of the OS it runs on.
 */
public class ApkUtil {

    /** The app's targetSdkVersion (from the manifest). */
    public static int getTargetSdkVersion(Context context) {
        // This is the level the app declares, not the device's own level, which getOsSdkVersion
        // gives.
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static int getOsSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
