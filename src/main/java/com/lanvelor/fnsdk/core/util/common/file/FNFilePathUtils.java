package com.lanvelor.fnsdk.core.util.common.file;

import android.content.Context;

import java.io.File;

/**
 * Tells the app's own storage (internal, and its folder on external storage) from shared storage.
 */
public class FNFilePathUtils {

    public static boolean isPrivatePath(Context context, String path) {
        String abs = new File(path).getAbsolutePath();
        if (abs.startsWith(context.getFilesDir().getParentFile().getAbsolutePath() + File.separator)) {
            return true;
        }
        File ext = context.getExternalFilesDir(null);
        return ext != null && abs.startsWith(ext.getParentFile().getAbsolutePath() + File.separator);
    }
}
