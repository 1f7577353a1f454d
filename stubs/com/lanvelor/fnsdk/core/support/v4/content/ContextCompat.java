package com.lanvelor.fnsdk.core.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the FN SDK's relocated copy of the support library's ContextCompat: hands on to
 * android.support.v4.content.ContextCompat (support-compat 28.0.0).
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission);
    }
}
