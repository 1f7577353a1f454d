package com.lanvelor.fnsdk.lib.sdk;

import android.content.Intent;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.velretia.sdk.XSDK;

import java.util.Map;

/**
 * The game's facade of the FN SDK: turns FNParam into SsjjFNParams and FNBack into an
 * SsjjFNListener, and calls the core dispatcher SsjjFNSDK.
 */
public class FNSDK {

    public static boolean isSupport(String func) {
        return SsjjFNSDK.getInstance().isSupport(func);
    }

    public static void invoke(String func, FNParam param) {
        invoke(func, param, null);
    }

    public static void invoke(String func, FNParam param, final FNBack back) {
        SsjjFNParams params = new SsjjFNParams();
        if (param != null) {
            for (Map.Entry<String, Object> e : param.getValues().entrySet()) {
                params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        SsjjFNListener listener = back == null ? null : new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams result) {
                FNParam out = new FNParam();
                if (result != null) {
                    for (Map.Entry<String, String> e : result.entrySet()) {
                        out.putObj(e.getKey(), e.getValue());
                    }
                }
                back.onBack(code, msg, out);
            }
        };
        SsjjFNSDK.getInstance().invoke(null, func, params, listener);
    }

    // Activity lifecycle, forwarded by the game's activity: handed on to the account SDK (XSDK)
    // with the activity kept from init. onDestroy also reaches the notifications, which let go of
    // the activity.

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        XSDK.getInstance().onActivityResult(SsjjFNSDK.getInstance().getActivity(), requestCode, resultCode, data);
    }

    public static void onStart() {
        XSDK.getInstance().onStart(SsjjFNSDK.getInstance().getActivity());
    }

    public static void onRestart() {
        XSDK.getInstance().onRestart(SsjjFNSDK.getInstance().getActivity());
    }

    public static void onResume() {
        XSDK.getInstance().onResume(SsjjFNSDK.getInstance().getActivity());
    }

    public static void onPause() {
        XSDK.getInstance().onPause(SsjjFNSDK.getInstance().getActivity());
    }

    public static void onStop() {
        XSDK.getInstance().onStop(SsjjFNSDK.getInstance().getActivity());
    }

    public static void onDestroy() {
        SsjjFNSDK.getInstance().onDestroy();
        XSDK.getInstance().release(SsjjFNSDK.getInstance().getActivity());
    }
}
