/*
 * Entry point that builds a fresh exit dialog and shows it on each call.
 */
package com.velretia.sdk.dialog;

import android.app.Activity;

import com.velretia.sdk.SdkListener;

public class ExitDialogHelper {
    public static void show(Activity activity, SdkListener sdkListener) {
        new ExitDialog().show(activity, sdkListener);
    }
}
