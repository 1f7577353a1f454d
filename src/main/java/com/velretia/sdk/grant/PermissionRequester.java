/*
 * Turns a multi-permission request into a single all-granted or denied result for the caller.
 * request() fills pendingPermissions and passes the work to PermissionHelper with a
 * RequestListener. The listener and SettingsDialog remove each answered permission from
 * pendingPermissions and add refused ones to deniedPermissions. When pendingPermissions becomes
 * empty, notifyAllGranted or notifyDenied posts the outcome to the main thread. Permissions the
 * user is sent to the settings screen for wait in resultPermissions, and the requester waits in
 * the static pendingRequesters list, until notifyPendingRequests triggers a recheck.
 */
package com.velretia.sdk.grant;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 权限申请
 */
public class PermissionRequester {
    /**
     * Final outcome; only one of these fires per callback, because the posting tasks clear the
     * callback after use.
     */
    public interface RequestCallback {
        public void onAllGranted();
        public void onAnyDenied();
    }

    public static class SimplePermissionListener implements PermissionListener {
        public void onGranted(String permission) {
        }

        public void onRationaleNeeded(String permission) {
        }

        public void onDenied(String permission) {
        }
    }

    /**
     * Permissions still awaiting an answer; the request completes when this list becomes empty.
     */
    ArrayList pendingPermissions = new ArrayList();
    /**
     * Permissions refused at the prompt; onResultsReceived removes one again if it is granted
     * after a settings visit.
     */
    ArrayList deniedPermissions = new ArrayList();
    /**
     * Permissions the user was sent to app settings for, rechecked and then cleared by
     * onResultsReceived.
     */
    ArrayList resultPermissions = new ArrayList();
    RequestCallback callback = null;
    /**
     * Set by SettingsDialog for checkSelfPermission in onResultsReceived; nulled once the request
     * completes.
     */
    Context context = null;
    /**
     * Requesters waiting on a settings visit; SettingsDialog creates it on first use, so it stays
     * null until then, and ResumeRequestsTask empties it.
     */
    static ArrayList pendingRequesters;

    /**
     * Posts ResumeRequestsTask to the main looper so every parked requester rechecks its
     * permissions on the main thread after the current main-thread work.
     */
    public static void notifyPendingRequests() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new ResumeRequestsTask());
    }
    
    /**
     * Returns the app label used in the settings-path message, or a fixed default if the package
     * lookup throws NameNotFoundException.
     */
    static String getAppName(Context context) {
        String name = "游戏名";
        try {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            name = ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Short name for the dialog title; the two named permissions get their own words and any other
     * permission gets one generic word.
     */
    static String getPermissionShortName(String permission) {
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return "设备号";
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "存储";
        }
        return "手机";
    }
    
    /**
     * Label used in the dialog message and settings path, with the same generic fallback as
     * getPermissionShortName.
     */
    static String getPermissionLabel(String permission) {
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return "电话";
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "存储";
        }
        return "手机";
    }

    /**
     * Posting instead of calling directly means the caller's callback always runs on the main
     * thread, after the current call stack unwinds.
     */
    final void notifyAllGranted() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new AllGrantedTask(this));
    }

    final void notifyDenied() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new DeniedTask(this));
    }
    
    /**
     * Uses reflection to check for the support ActivityCompat with requestPermissions(Activity,
     * String[], int); any exception, such as ClassNotFoundException or NoSuchMethodException,
     * yields false.
     */
    public static boolean isActivityCompatAvailable() {
        boolean isAvailable = false;
        try {
            Class clazz = Class.forName("android.support.v4.app.ActivityCompat");
            if (clazz != null) {
                Method m = clazz.getDeclaredMethod("requestPermissions",
                        Activity.class, String[].class, Integer.TYPE);
                if (m != null) {
                    isAvailable = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }
    
    private static boolean isMarshmallowOrLater() {
        return (Build.VERSION.SDK_INT >= 23);
    }

    /**
     * 申请权限
     * 
     * @param activity
     *            权限申请源
     * @param permissions
     *            待申请权限
     * @param callback
     *            申请结果回调
     */
    public void request(Activity activity, String[] permissions, RequestCallback callback) {
        // The callback is stored first because both branches end in a posted task that reads it.
        // Without API 23 or ActivityCompat, the request reports all-granted without asking.
        this.callback = callback;
        if (isMarshmallowOrLater() && isActivityCompatAvailable()) {
            for (String permission : permissions) {
                // pendingPermissions must be filled before the helper is called, because the
                // helper calls onGranted synchronously for held permissions. For example, with [A,
                // B] and A held, onGranted(A) leaves [B], so nothing completes yet.
                pendingPermissions.add(permission);
            }

            RequestListener listener = new RequestListener(this, activity);
            PermissionHelper.getInstance().requestPermissions(activity,
                    permissions, listener);
        } else {
            notifyAllGranted();
        }
    }
    
    /**
     * Rechecks each permission from the settings visit: each one leaves pendingPermissions, and
     * one now granted also leaves deniedPermissions. For example, with pending [B], denied [B] and
     * result [B], a granted B empties both lists and posts all-granted, while a refused B keeps
     * denied [B] and posts denied.
     */
    public void onResultsReceived() {
        for(Iterator it=resultPermissions.iterator(); it.hasNext(); ) {
            String permission = (String) it.next();
            int permissionCheck = 0;
            try {
                permissionCheck = ActivityCompat.checkSelfPermission(context, permission);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pendingPermissions.remove(permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.remove(permission);
            }
        }
        // Cleared so a later recheck does not process the same permissions again.
        resultPermissions.clear();

        if (pendingPermissions.size() == 0) {
            if (deniedPermissions.size() == 0) {
                notifyAllGranted();
            } else {
                notifyDenied();
            }
            // Releases the activity reference once the request has reached its outcome.
            pendingPermissions.clear();
            context = null;
        }
    }
}
