package com.lanvelor.fnsdk.unity.sdk;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

/**
 * The FN SDK's entry for Unity: init takes the game's Activity from the "activity" param.
 */
public class FNSDKUnity {

    public static void init(FNParam param, FNBack back) {
        Object activity = param == null ? null : param.getObj("activity");
        if (!(activity instanceof Activity)) {
            if (back != null) {
                back.onBack(FNCode.FAIL, "init fail: no activity", null);
            }
            return;
        }
        SsjjFNSDK.getInstance().init((Activity) activity);
        if (back != null) {
            back.onBack(FNCode.SUCC, "init succ", null);
        }
    }
}
