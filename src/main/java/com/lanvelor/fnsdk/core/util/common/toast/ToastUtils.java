/*
 * Wraps the context and message in a ToastRunnable and passes it, with the same context, to
 * ThreadUtil.runOnUiThread.
 */
package com.lanvelor.fnsdk.core.util.common.toast;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.common.ThreadUtil;

public class ToastUtils {

    public static void toastMsg(Context context, String msg) {
        ThreadUtil.runOnUiThread(context, new ToastRunnable(context, msg));
    }
}
