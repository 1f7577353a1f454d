package com.bytedance.applog;

/** Stand-in for ByteDance AppLog's GameReportHelper (ad analytics SDK): records the event with AppLog. */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        AppLog.record("register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.record("login " + method + " " + success);
    }
}
