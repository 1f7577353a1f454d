/*
 * Handles the click and delete broadcasts that NotificationHelper registers it for. A click first
 * runs the notification's action, chosen by the clickEventType extra: open the app, open a URL, or
 * run the stored install handler. An empty or unrecognised type opens the app. Then, for both
 * kinds of broadcast, the id, title and text extras go to NotificationHelper.clickListener, with
 * eventType 1 for a click and 0 for a delete.
 */
package com.lanvelor.common.netnotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvelor.common.netnotify.api.NotifyParams;
import com.lanvelor.common.netnotify.util.Logger;

final class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String clickType = intent.getStringExtra("clickEventType");
        String urlValue = intent.getStringExtra("clickEventValue");

        // The action match ignores case. The click action also needs NotificationHelper.context,
        // which stays null until init has run.
        if ("com.lanvelor.contentIntent".equalsIgnoreCase(intent.getAction())
                && NotificationHelper.context != null) {
            try {
                if (TextUtils.isEmpty(clickType)) {
                    // An empty type behaves as openApp, and so does any unrecognised type in the
                    // final branch.
                    clickType = "openApp";
                }

                if ("openApp".equalsIgnoreCase(clickType)) {
                    Intent launch = NotificationHelper.context.getPackageManager()
                            .getLaunchIntentForPackage(NotificationHelper.context.getPackageName());
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // receiver context rather than from an activity.
                    launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    launch.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(launch);
                } else if ("openWeb".equalsIgnoreCase(clickType)) {
                    //打开网址
                    if (!TextUtils.isEmpty(urlValue)) {
                        // Empty URLs are skipped; otherwise the URL is handed to whatever app
                        // handles ACTION_VIEW for it.
                        Uri uri = Uri.parse(urlValue);
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent1);
                    }
                } else if ("installApk".equalsIgnoreCase(clickType)) {
                    //安装Apk
                    if (NotificationHelper.installHandler != null) {
                        // Uses the handler from the most recent installApk show or update, which
                        // may belong to a different notification than the one clicked.
                        NotificationHelper.installHandler.install();
                    }
                } else {
                    Intent launch = NotificationHelper.context.getPackageManager()
                            .getLaunchIntentForPackage(NotificationHelper.context.getPackageName());
                    launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    launch.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(launch);
                }
            } catch (Throwable e) {
                // Errors in the click action are only logged, so the listener below is still
                // notified.
                Logger.log("通知栏点击处理失败：" + e.getMessage());
            }
        }

        // Defaults to 0 when the extra is absent, the same default id NotificationHelper uses.
        int id = intent.getIntExtra("id", 0);

        if (NotificationHelper.notifications == null) {
            return;
        }

        Logger.log("id：" + id);
        Logger.log("title：" + intent.getStringExtra("contentTitle"));
        Logger.log("text：" + intent.getStringExtra("contentText"));

        NotifyParams parameter = new NotifyParams();
        parameter.put("id", id + "");
        parameter.put("contentTitle", intent.getStringExtra("contentTitle"));
        parameter.put("contentText", intent.getStringExtra("contentText"));
        // Without a listener, the extras are only logged. Any action other than the two registered
        // ones produces no listener call.
        if (NotificationHelper.clickListener != null) {
            if ("com.lanvelor.deleteIntent".equalsIgnoreCase(intent.getAction())) {
                parameter.put("eventType", "0");
                NotificationHelper.clickListener.onResult(1, "通知栏已移除", parameter);
            } else if ("com.lanvelor.contentIntent".equalsIgnoreCase(intent.getAction())) {
                parameter.put("eventType", "1");
                NotificationHelper.clickListener.onResult(1, "通知栏被点击", parameter);
            }
        }
    }
}
