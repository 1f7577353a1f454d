package com.lanvelor.fnsdk.core.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the FN SDK's relocated copy of the support library's ActivityCompat: hands on to
 * android.support.v4.app.ActivityCompat (support-compat 28.0.0).
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
