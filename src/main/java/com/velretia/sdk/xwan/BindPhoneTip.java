package com.velretia.sdk.xwan;

import android.content.Context;
import android.content.SharedPreferences;

import com.velretia.sdk.ApiConfig;

/**
 * 绑定手机提示：每个帐号只提示一次。
 */
public class BindPhoneTip {
    /** Whether the tip was shown to this user before; the call counts as showing it. */
    public static boolean isShown(Context context, String username) {
        SharedPreferences sp = context.getSharedPreferences("sp_file_bind_tip_" + ApiConfig.sdkPrefix, 0);
        String key = "shown_" + username;
        boolean shown = sp.getBoolean(key, false);
        // The key is set before returning, so the first call for a username returns false and
        // every later call returns true.
        sp.edit().putBoolean(key, true).apply();
        return shown;
    }
}
