/*
 * Treats the device as an emulator when any one of several build properties matches a common
 * emulator signature. The real-name check is required on exactly those devices.
 */
package com.velretia.sdk.xwan;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测。
 */
public class DeviceCheck {
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || Build.MANUFACTURER.contains("Genymotion");
    }

    /** 模拟器登录后需要实名验证 */
    public static boolean needsSmCheck(Context context) {
        return isEmulator(context);
    }
}
