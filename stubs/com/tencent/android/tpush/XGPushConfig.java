package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the Tencent push service's settings: it keeps the setting on the device, in the
 * app's preferences. No push service runs here.
 */
public class XGPushConfig {

    public static void enablePullUpOtherApp(Context context, boolean enable) {
        context.getSharedPreferences("xg_push", Context.MODE_PRIVATE).edit()
                .putBoolean("pull_up_other_app", enable).apply();
    }
}
