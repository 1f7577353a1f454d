/*
 * Receives one callback per permission from PermissionHelper: granted, refused at the prompt, or
 * denied without asking.
 */
package com.velretia.sdk.grant;

public interface PermissionListener {
    public void onGranted(String permission);
    public void onRationaleNeeded(String permission);
    public void onDenied(String permission);
}
