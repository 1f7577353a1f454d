/*
 * Logs at info level under the xsdk tag by default. In test mode it also toasts the app name and
 * client id.
 */
package com.velretia.sdk.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.velretia.sdk.AppCredentials;

public class LogUtil {
    private static final String TAG = "xsdk";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // A null or empty tag falls back to xsdk, and a null message is logged as the text null.
        Log.i(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    /**
     * 测试模式下提示SDK名称和clientId
     */
    public static void toastSdkInfo(Context context) {
        if (AppCredentials.isTestMode) {
            Toast.makeText(context, AppCredentials.appNameValue + " clientId: " + AppCredentials.clientId, Toast.LENGTH_SHORT).show();
        }
    }
}
