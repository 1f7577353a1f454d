package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.os.Build;

/**
 * Emulator (模拟器) info of the device, gathered on a worker thread by AsyncChangeThread.
 */
class MnqInfo {

    interface AsyncChangeListener {
        void onAsyncChange();
    }

    AsyncChangeListener asyncChangeListener;

    /** True when the device looks like an emulator. */
    boolean isMnq;

    void setMnqInfo(Context context) {
        // Null fields become "", and lowercasing makes "Goldfish" match "goldfish". A match marks
        // an emulator; no match proves nothing.
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT.toLowerCase();
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase();
        String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase();
        isMnq = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")
                || model.contains("emulator") || model.contains("android sdk built for");
    }
}
