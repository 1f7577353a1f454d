/*
 * Turns a function name and its string parameters into PermissionEntry calls and reports back
 * through an SsjjFNListener. invoke first rejects names outside FUNCS, then splits the
 * comma-separated permissions once. checkPermission and requestReadAndWritePermission answer later
 * through ResultListener. The other five names answer at once with a result string.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IPermissionListener;

import java.util.Arrays;
import java.util.List;

/**
 * 权限功能接入 SsjjFNSDK：函数名即 PermissionEntry 的方法名。
 * 参数 permission / permissions（逗号分隔）、title、text、needRational、positiveText、cancelText；
 * 检查类函数回调 result=true/false，申请类函数回调 granted / denied（逗号分隔）。
 */
public class PermissionFunc {

    /**
     * invoke handles every name here. Any listed name that matches none of the earlier branches
     * falls through to canRequestPackageInstalls.
     */
    private static final List<String> FUNCS = Arrays.asList("hasPermission", "hasPermissions", "hasRWSdCardPermission",
            "needRequestPermission", "canRequestPackageInstalls", "checkPermission", "requestReadAndWritePermission");

    public static boolean isSupport(String func) {
        return FUNCS.contains(func);
    }

    public static boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        if (!isSupport(func)) {
            return false;
        }
        String perms = params.get("permissions");
        // A missing or empty value gives an empty array rather than one empty string. "a, b" gives
        // "a" and " b", with the space kept, and a trailing comma adds no entry.
        String[] permissions = TextUtils.isEmpty(perms) ? new String[0] : perms.split(",");
        if ("checkPermission".equals(func)) {
            // needRational is on unless the parameter is exactly "false"; a missing or any other
            // value counts as true.
            PermissionEntry.checkPermission(activity, params.get("title"), params.get("text"), !"false".equals(params.get("needRational")),
                    params.get("positiveText"), params.get("cancelText"), new ResultListener(listener), permissions);
        } else if ("requestReadAndWritePermission".equals(func)) {
            PermissionEntry.requestReadAndWritePermission(activity, new ResultListener(listener));
        } else {
            boolean result;
            if ("hasPermission".equals(func)) {
                // hasPermission reads the single permission parameter, not the comma list.
                result = PermissionEntry.hasPermission(activity, params.get("permission"));
            } else if ("hasPermissions".equals(func)) {
                result = PermissionEntry.hasPermissions(activity, permissions);
            } else if ("hasRWSdCardPermission".equals(func)) {
                result = PermissionEntry.hasRWSdCardPermission(activity);
            } else if ("needRequestPermission".equals(func)) {
                result = PermissionEntry.needRequestPermission(activity);
            } else {
                result = PermissionEntry.canRequestPackageInstalls(activity);
            }
            // A null listener is allowed: the check still runs, but nothing is reported.
            if (listener != null) {
                SsjjFNParams out = new SsjjFNParams();
                out.put("result", String.valueOf(result));
                // The success code is sent even when the check is false, so callers must read the
                // result key, e.g. "false". The second argument carries the function name.
                listener.onCallback(SsjjFNListener.CODE_SUCC, func, out);
            }
        }
        // True means the name was handled, not that anything was granted; the two asynchronous
        // functions deliver their outcome later.
        return true;
    }

    /**
     * Success only when every permission was granted. Granted and denied are joined by commas,
     * e.g. [A, B] gives "A,B", and an empty list gives an empty string.
     */
    static final class ResultListener implements IPermissionListener {
        final SsjjFNListener listener;

        ResultListener(SsjjFNListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPermissionResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
            // Results are dropped when the caller passed no listener.
            if (listener == null) {
                return;
            }
            SsjjFNParams out = new SsjjFNParams();
            out.put("granted", TextUtils.join(",", grantedPermissions));
            out.put("denied", TextUtils.join(",", deniedPermissions));
            listener.onCallback(allGranted ? SsjjFNListener.CODE_SUCC : SsjjFNListener.CODE_FAIL,
                    allGranted ? "permission granted" : "permission denied", out);
        }
    }
}
