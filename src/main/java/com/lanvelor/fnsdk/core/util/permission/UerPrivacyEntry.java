/*
 * Data holder for the privacy dialog, with a permission list that starts empty rather than null.
 * Each SerPermission can check whether the app's own manifest requests its permission.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the privacy dialog shows: a title, the text (HTML, with links) and the permissions the game
 * uses.
 */
public class UerPrivacyEntry {

    public String title;
    public String content;
    /**
     * Starts as an empty list, so callers can iterate without a null check unless it is replaced.
     */
    public List<SerPermission> permissions = new ArrayList<SerPermission>();

    public static class SerPermission {
        public String name;
        public String desc;
        /** The Android permission, e.g. android.permission.CAMERA. */
        public String permission;
        public boolean mustDisplay;

        public boolean isMustDisplay() {
            return mustDisplay;
        }

        /**
         * Reads the package's requested permissions and compares each one. A null permission field
         * gives false, and any lookup failure is printed and also gives false.
         */
        public boolean isHasPermissionInManifest(Context context) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                // requestedPermissions is null when the manifest declares none, which gives false.
                if (info.requestedPermissions != null) {
                    for (String p : info.requestedPermissions) {
                        // Exact match, so "CAMERA" alone would not match
                        // "android.permission.CAMERA".
                        if (p.equals(permission)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
