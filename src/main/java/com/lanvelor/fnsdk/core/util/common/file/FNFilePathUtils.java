package com.lanvelor.fnsdk.core.util.common.file;

import android.content.Context;

import java.io.File;

/**
 * Paths of the app's files.
 */
public class FNFilePathUtils {

    /**
     * True when the path lies in the app's own storage (its data dir, or its dir under
     * Android/data), which other apps can't read by path.
     */
    public static boolean isPrivatePath(Context context, String path) {
        if (path == null) {
            return false;
        }
        // The parent of filesDir is the app's data dir, e.g. /data/user/0/<pkg>. The added
        // separator keeps "/data/user/0/<pkg>2/x" from matching.
        String dataDir = context.getFilesDir().getParent();
        if (path.startsWith(dataDir + File.separator)) {
            return true;
        }
        // This is null when shared storage is unavailable. Its parent is the app's dir under
        // Android/data. Paths are matched as plain prefixes, so they must be absolute and written
        // the same way.
        File external = context.getExternalFilesDir(null);
        return external != null && path.startsWith(external.getParent() + File.separator);
    }
}
