package com.qq.gdt.action;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent GDT's user-action SDK (ad attribution, not to be had here): records the
 * actions it is given after init, sending nothing.
 */
public class GDTAction {
    static boolean initialised;
    /** Actions recorded, e.g. "START_APP", "REGISTER phone true". */
    public static final List<String> actions = new CopyOnWriteArrayList<>();

    public static void init(Context context, String appId, String appKey, String channel) {
        initialised = true;
    }

    public static void logAction(String action) {
        if (initialised) {
            actions.add(action);
        }
    }
}
