/*
 * Static helpers for Android runtime permissions and the install-packages app-op. hasPermission
 * and hasPermissions test grants through ContextCompat, treating write access to external storage
 * as granted when scoped storage is on. requestPermissions asks the system directly.
 * checkPermission and requestReadAndWritePermission instead configure a PermissionControl with a
 * rationale dialog and result listener, build it and run its task. canRequestPackageInstalls picks
 * a PackageManager or reflective AppOpsManager check by OS and target SDK.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.support.v4.app.ActivityCompat;
import com.lanvelor.fnsdk.core.support.v4.content.ContextCompat;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.file.FNFileUtils;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IPermissionListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionEntry {

    /**
     * 检查appOps权限
     * @param opString
     *            checkOpNoThrow there exists string field eg.
     *            OP_REQUEST_INSTALL_PACKAGES or OP_WRITE_SETTINGS
     */
    private static boolean checkAppOp(Context context,String opString){
        // Defaults to allowed: below KITKAT, with a null context, or when any reflective step
        // throws, the result stays true.
        boolean res = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && context != null) {
            int uid = context.getApplicationInfo().uid;
            try {
                //reflect invoke AppOpsManager.checkOpNoThrow()
                Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                // Reads the static int constant named by opString; if no such field exists the
                // exception is swallowed and the default holds.
                Field op = AppOpsManager.class.getDeclaredField(opString);
                int opConstInt= (int)op.get(Integer.class);
                int opCode = (int) checkOp.invoke(context.getSystemService(Context.APP_OPS_SERVICE),
                        opConstInt, uid, context.getPackageName());
                // MODE_ALLOWED, MODE_FOREGROUND and the raw code 5 count as allowed; MODE_IGNORED,
                // MODE_ERRORED and MODE_DEFAULT do not.
                res = (opCode == AppOpsManager.MODE_ALLOWED || opCode ==
                        AppOpsManager.MODE_FOREGROUND || opCode == 5);
            } catch (Throwable e) {
            }
        }
        return res;
    }
    /**
     * 检测安装未知来源是否被长期允许
     * @return true 允许，false 不允许
     */
    public static boolean canRequestPackageInstalls(Context context) {
        // Below M this returns true at once, and M through N fall through to the final true as
        // well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Apps targeting below O read the install app-op by reflection; others ask
            // PackageManager, where a null manager counts as not allowed.
            if (ApkUtil.getTargetSdkVersion(context) < Build.VERSION_CODES.O) {
                return checkAppOp(context, "OP_REQUEST_INSTALL_PACKAGES");
            }
            PackageManager packageManager = context.getPackageManager();
            return packageManager != null && packageManager.canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * Unlike requestReadAndWritePermission, this call turns off the per-permission explanation and
     * lets the caller decide whether the rationale dialog is shown. Given texts show in the default
     * rationale dialog; without them PermissionRationalListener shows its own.
     */
    public static void checkPermission(Activity context, String title, String text, boolean needRational, String positiveText,
                                       String cancelText, IPermissionListener resultListener, String... permissions) {
        new PermissionControl().permission(context, permissions)
                .setIsNeedExplainPerReason(false)
                .setIsNeedShowRationalDialog(needRational)
                .setRationTitle(title)
                .setRationalText(text)
                .setRationNegativeBtnText(cancelText)
                .setRationPositionBtnText(positiveText)
                .setRationalListener(StringUtil.isStringEmpty(title) && StringUtil.isStringEmpty(text) ? new PermissionRationalListener() : null)
                .setResultListener(resultListener)
                .build()
                .runPermissionTask();
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context or empty name counts as not granted, unlike hasPermissions, which treats
        // a null context as all granted.
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }

        // 沙盒支持的空间下，无需处理跟外部空间有关的权限
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && FNFileUtils.isOpenScopeStorage(context)) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true for a null context or a null or empty array; otherwise it stops at the first
     * missing grant, so [READ granted, WRITE denied] gives false. Both synchronized statics lock
     * the class, and the nested call from hasRWSdCardPermission re-enters that lock.
     */
    public static synchronized boolean hasPermissions(Context context, String[] permissions) {
        if (null == context || null == permissions || permissions.length <= 0) {
            return true;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context, permissions[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Under scoped storage only the read grant decides the result, since hasPermission reports
     * write as granted there.
     */
    public static synchronized boolean hasRWSdCardPermission(Context context) {
        return hasPermissions(context, new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE });
    }

    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True only when the device runs M or later and the app also targets M or later, the case
     * where runtime requests apply.
     */
    public static boolean needRequestPermission(Context context) {
        return isOverMarshmallow() && ApkUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.M;
    }

    /**
     * Does nothing for a null activity or a null or empty array; any exception from the request is
     * printed and swallowed.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (activity == null) {
            return;
        }
        if (permissions != null && permissions.length != 0) {
            try {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void requestReadAndWritePermission(Activity context, IPermissionListener listener) {
        PermissionControl permissionControl;
        // On a Q or later device with a Q or later target only read is requested; otherwise read
        // and write are requested together.
        if (ApkUtil.getOsSdkVersion() >= Build.VERSION_CODES.Q &&
                ApkUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.Q) {
            permissionControl = new PermissionControl()
                    .permission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            permissionControl = new PermissionControl()
                    .permission(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Unlike checkPermission, both the per-permission explanation and the rationale dialog are
        // switched on, and no custom texts are set.
        permissionControl.setIsNeedExplainPerReason(true)
                .setIsNeedShowRationalDialog(true)
                .setResultListener(listener)
                .build()
                .runPermissionTask();
    }
}
