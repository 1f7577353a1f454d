/*
 * Translates PermissionHelper's per-permission callbacks into updates of a PermissionRequester's
 * lists. A grant or an outright denial removes the permission from pendingPermissions and
 * completes the request once the list is empty. A refusal records the denial and shows a
 * SettingsDialog that decides what happens to that permission next.
 */
package com.velretia.sdk.grant;

import android.app.Activity;

import com.velretia.sdk.ui.dialog.ConfirmDialog;

class RequestListener extends PermissionRequester.SimplePermissionListener {
    final PermissionRequester requester;
    final Activity activity;

    RequestListener(PermissionRequester requester, Activity activity) {
        this.requester = requester;
        this.activity = activity;
    }

    /**
     * Completes with all-granted only if nothing was refused; for example, pending [A] with denied
     * [] posts all-granted once A arrives.
     */
    public void onGranted(String permission) {
        requester.pendingPermissions.remove(permission);

        if (requester.pendingPermissions.size() == 0) {
            if (requester.deniedPermissions.size() == 0) {
                requester.notifyAllGranted();
            } else {
                requester.notifyDenied();
            }
        }
    }

    /**
     * The permission stays in pendingPermissions, so the request remains open until the dialog's
     * buttons or a settings recheck resolve it.
     */
    public void onRationaleNeeded(String permission) {
        requester.deniedPermissions.add(permission);
        
        ConfirmDialog dialog = new SettingsDialog(this, activity, permission);
        String title = "获取" + PermissionRequester.getPermissionShortName(permission) + "权限";

        // App label inserted into the settings path the message tells the user to follow.
        final String gameName = PermissionRequester.getAppName(activity);
        String message = "为保证游戏正常运行，请开启"
                + PermissionRequester.getPermissionLabel(permission)
                + "权限。\n设置路径：设置->应用->{" + gameName + "}" + "->权限->"
                + PermissionRequester.getPermissionLabel(permission);

        dialog.setTitleText(title).setMessageText(message).showDialog();
    }

    /**
     * Completes with notifyDenied once the list is empty, whatever deniedPermissions holds.
     */
    public void onDenied(String permission) {
        requester.pendingPermissions.remove(permission);

        if (requester.pendingPermissions.size() == 0) {
            requester.notifyDenied();
        }
    }
}
