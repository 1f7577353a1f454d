package com.lanvelor.fnsdk.core.util.common.file;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

/**
 * Storage facts of the app.
 */
public class FNFileUtils {

    /**
     * True when the app runs under scoped storage (Android 10+ without legacy external storage):
     * then it needs no storage permission for its own and media files.
     */
    public static boolean isOpenScopeStorage(Context context) {
        // The version test must come first. isExternalStorageLegacy exists only from Android 10,
        // and the && keeps it from being called on older systems.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }
}
