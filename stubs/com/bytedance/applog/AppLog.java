package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ByteDance AppLog (ad analytics SDK, not to be had here): keeps the config and
 * records the events it is given, sending nothing; events before init are dropped, as the SDK
 * drops them.
 */
public class AppLog {
    static InitConfig config;
    /** Events recorded, e.g. "resume MainActivity", "register phone true". */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init " + initConfig.appId + " " + initConfig.channel);
    }

    public static void onResume(Activity activity) {
        record("resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        record("pause " + activity.getClass().getSimpleName());
    }

    static void record(String event) {
        if (config != null) {
            events.add(event);
        }
    }
}
