/*
 * Confirmation dialog for a permission refused at the prompt. The negative button gives up on that
 * permission. The positive button opens the system app-details screen and parks the requester in
 * PermissionRequester.pendingRequesters, where it stays until notifyPendingRequests rechecks it.
 */
package com.velretia.sdk.grant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velretia.sdk.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

class SettingsDialog extends ConfirmDialog {
    final RequestListener requestListener;
    final String permission;

    SettingsDialog(RequestListener requestListener, Context context, String permission) {
        super(context);
        this.requestListener = requestListener;
        this.permission = permission;
    }

    /**
     * Drops the permission from pending while it stays in deniedPermissions, so when the list
     * becomes empty the request ends denied.
     */
    @Override
    public void onNegativeClick() {
        super.onNegativeClick();
        requestListener.requester.pendingPermissions.remove(permission);

        if (requestListener.requester.pendingPermissions.size() == 0) {
            requestListener.requester.notifyDenied();
        }
    }

    @Override
    public void onPositiveClick() {
        super.onPositiveClick();
        try {
            Intent intent = new Intent();
            // This action is Settings.ACTION_APPLICATION_DETAILS_SETTINGS; the package URI opens
            // this app's own details page.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package",
                    requestListener.activity.getPackageName(), null));
            requestListener.activity.startActivity(intent);

            // Runs only after startActivity succeeds; the permission stays pending so that
            // onResultsReceived, not this click, resolves it.
            requestListener.requester.resultPermissions.add(permission);
            // onResultsReceived needs a Context for checkSelfPermission after the user returns.
            requestListener.requester.context = requestListener.activity;

            if (PermissionRequester.pendingRequesters == null) {
                PermissionRequester.pendingRequesters = new ArrayList();
            }

            PermissionRequester.pendingRequesters.add(requestListener.requester);
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.requester.pendingPermissions.remove(permission);

            if (requestListener.requester.pendingPermissions.size() == 0) {
                requestListener.requester.notifyDenied();
            }
        }
    }
}
