/*
 * Turns notification parameters into records and Android notifications. createRecord copies the
 * known keys, updateRecord lays new values over an old record's, and buildNotification reads a
 * record to make the Notification. Its click and delete actions are broadcasts back to this app
 * that carry the id, the texts and the click-event fields. Values stay strings until building.
 */
package com.lanvelor.common.netnotify.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.common.netnotify.api.NotifyParams;
import com.lanvelor.common.netnotify.api.ResultCallback;
import com.lanvelor.common.netnotify.model.NotificationRecord;

/**
 * 由参数生成通知记录和Notification；点击/滑动移除以广播通知NotificationReceiver
 */
public class NotificationBuilder {

    /**
     * Only these keys enter a record; any other key a caller passes is dropped.
     */
    private static final String[] KEYS = {"id", "type", "contentText", "contentTitle", "largeIcon",
            "canClickCancel", "isSingle", "canSwipeCancel", "progress", "progressBarStyle",
            "clickEventType", "clickEventValue"};

    public static NotificationRecord createRecord(String channelId, NotifyParams params, Context context, ResultCallback listener) {
        NotifyParams copy = new NotifyParams();
        for (String key : KEYS) {
            // A key missing from params is stored as null.
            copy.put(key, params.get(key));
        }
        return new NotificationRecord(channelId, copy);
    }

    /**
     * 未传的参数（null）沿用原通知的值
     */
    public static NotificationRecord updateRecord(NotificationRecord old, NotifyParams params, Context context, ResultCallback listener) {
        NotifyParams merged = new NotifyParams();
        for (String key : KEYS) {
            String value = params.get(key);
            // With old progress "40" and no new progress, the record keeps "40"; passing null
            // cannot clear a value.
            merged.put(key, value != null ? value : old.params.get(key));
        }
        return new NotificationRecord(old.channelId, merged);
    }

    public static Notification buildNotification(NotificationRecord record, Context context) {
        try {
            NotifyParams p = record.params;
            // A negative or unparsable id becomes 0; the id is also the broadcast's request code.
            int id = Math.max(p.get("id", 0), 0);
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, record.channelId)
                    : new Notification.Builder(context);
            builder.setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(p.get("contentTitle"))
                    .setContentText(p.get("contentText"))
                    .setAutoCancel(isTrue(p.get("canClickCancel"), true))
                    .setOngoing(!isTrue(p.get("canSwipeCancel"), true))
                    .setOnlyAlertOnce(isTrue(p.get("isSingle"), false))
                    .setContentIntent(broadcast(context, "com.lanvelor.contentIntent", id, p))
                    .setDeleteIntent(broadcast(context, "com.lanvelor.deleteIntent", id, p));
            // The default -1 means no bar; "30" draws 30 of 100, and style "1" makes it
            // indeterminate.
            int progress = p.get("progress", -1);
            if (progress >= 0) {
                builder.setProgress(100, progress, "1".equals(p.get("progressBarStyle")));
            }
            String largeIcon = p.get("largeIcon");
            if (!TextUtils.isEmpty(largeIcon)) {
                // A path that cannot be decoded gives null and simply leaves out the large icon.
                Bitmap icon = BitmapFactory.decodeFile(largeIcon);
                if (icon != null) {
                    builder.setLargeIcon(icon);
                }
            }
            return builder.build();
        } catch (Throwable e) {
            Logger.log("构建通知栏失败：" + e.getMessage());
            return null;
        }
    }

    private static PendingIntent broadcast(Context context, String action, int id, NotifyParams p) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", id);
        intent.putExtra("contentTitle", p.get("contentTitle"));
        intent.putExtra("contentText", p.get("contentText"));
        intent.putExtra("clickEventType", p.get("clickEventType"));
        intent.putExtra("clickEventValue", p.get("clickEventValue"));
        // With the same id and action the existing PendingIntent is reused and its extras
        // replaced; different ids get separate intents.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, id, intent, flags);
    }

    private static boolean isTrue(String value, boolean defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        // Only "true" in any case, or "1", counts as true; values such as "yes" are false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
