/*
 * Runs runtime permission requests and routes their results to per-request listeners.
 * requestPermissions chooses a path by API level: below 23 every permission is reported granted.
 * From 23 up, permissions already held are reported at once, and the rest are sent to
 * GrantActivity under a fresh request code. The listener is stored under that code in callbacks,
 * and GrantActivity later calls onRequestPermissionsResult, which looks it up, reports each
 * outcome and removes the entry. All callers share the singleton, so the counter and the map are
 * common to every request.
 */
package com.velretia.sdk.grant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Set;

public class PermissionHelper {
    /**
     * Last request code handed out; starting at -1 makes the first code 0.
     */
    private int requestCode = -1;
    private Set permissionSet = null;
    /**
     * Maps each outstanding request code to its PermissionListener until the result arrives.
     */
    private SparseArray callbacks =  new SparseArray();
    private static PermissionHelper instance;

    /**
     * Lazily creates the single shared instance that holds the request counter and the listener
     * map.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized(PermissionHelper.class) {
                instance = new PermissionHelper();
            }
        }
        return instance;
    }
    
    /**
     * Returns true for any permission, so the onDenied branches in handleLegacyRequest and
     * handleRuntimeRequest are skipped.
     */
    private boolean isPermissionRequired(String permission) {
        return true;
    }

    /**
     * Cycles codes through 0..300: from -1 the first call gives 0, and once the counter is 300 the
     * next call gives 0 again.
     */
    private int nextRequestCode() {
        this.requestCode += 1;
        if (this.requestCode > 300) {
            this.requestCode = 0;
        }
        return this.requestCode;
    }
    
    /**
     * Before API 23 permissions are granted at install time, so each permission is reported
     * granted without any check, synchronously and in order.
     */
    private void handleLegacyRequest(Activity activity, String[] permissions,
            PermissionListener listener) {
        for (String permission : permissions) {
            if (!isPermissionRequired(permission)) {
                listener.onDenied(permission);
                continue;
            }

            listener.onGranted(permission);
        }
    }
    
    /**
     * Held permissions reach listener.onGranted synchronously during this call, before any missing
     * ones go to GrantActivity, so callers must have their bookkeeping ready beforehand.
     */
    private void handleRuntimeRequest(Activity activity, String[] permissions,
            PermissionListener listener) {
        ArrayList pendingPermissions = new ArrayList();
        for (String permission : permissions) {
            if (!isPermissionRequired(permission)) {
                listener.onDenied(permission);
                continue;
            }
            
            // 0 equals PackageManager.PERMISSION_GRANTED, so if checkSelfPermission throws, the
            // permission is treated as granted.
            int permissionCheck = 0;
            try {
                permissionCheck = ActivityCompat
                        .checkSelfPermission(activity, permission);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                listener.onGranted(permission);
            } else {
                pendingPermissions.add(permission);
            }
        }

        if (pendingPermissions.size() > 0) {
            // The listener is registered before the activity starts so the result lookup can find
            // it under this code.
            final int requestCode = nextRequestCode();
            callbacks.put(requestCode, listener);
            Intent intent = new Intent();
            intent.setClass(activity, GrantActivity.class);
            intent.putStringArrayListExtra(
                    PermissionHelper.PERMISSION_EXTRA, pendingPermissions);
            intent.putExtra(PermissionHelper.REQUEST_CODE_EXTRA, requestCode);
            activity.startActivity(intent);
        }
    }

    /**
     * A refused permission goes to onRationaleNeeded, not onDenied. The entry is removed
     * afterwards, so a repeated or unknown code is ignored. Outcomes are read index by index, so
     * permissions and grantResults are taken to be parallel arrays.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {
        PermissionListener callback = (PermissionListener) callbacks
                .get(requestCode);
        if (callback != null) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGranted(permission);
                } else {
                    callback.onRationaleNeeded(permission);
                }
            }
            callbacks.remove(requestCode);
        }
    }

    public void requestPermissions(Activity activity, String[] permissions,
            PermissionListener listener) {
        // Null arguments return without calling the listener at all.
        if (activity == null || permissions == null || listener == null) {
            return;
        }
        
        // API 23 is the first level with runtime permissions.
        if (Build.VERSION.SDK_INT < 23) {
            handleLegacyRequest(activity, permissions, listener);
            return;
        }
        handleRuntimeRequest(activity, permissions, listener);
    }

    public static final String PERMISSION_EXTRA = "requestPermission";
    public static final String REQUEST_CODE_EXTRA = "requestCode";
}
