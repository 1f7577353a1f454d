/*
 * Shows, updates and cancels notifications keyed by an integer id, and routes their click and
 * delete broadcasts to a registered listener. init must run first: it stores the context, shares
 * it with NetworkStateHelper, gets the NotificationManager and registers NotificationReceiver.
 * Until then, show, update and cancel report -1. Each shown notification is kept as a
 * NotificationRecord in a static map so update and cancel can find it, and NotificationBuilder
 * turns the record into an Android notification. Channels are created lazily, one per distinct
 * type, and each channel's id is that type's index in a shared list.
 */
package com.lanvelor.common.netnotify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.common.netnotify.api.NotifyParams;
import com.lanvelor.common.netnotify.model.NotificationRecord;
import com.lanvelor.common.netnotify.api.ResultCallback;
import com.lanvelor.common.netnotify.util.Logger;
import com.lanvelor.common.netnotify.util.NotificationBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知栏管理
 */
public class NotificationHelper {

    /**
     * Records by notification id. Showing an id again replaces the old record, and update and
     * cancel fail for ids not present here.
     */
    static Map<Integer, NotificationRecord> notifications = new HashMap<>();
    private static NotificationManager notificationManager;
    /**
     * Channel names in creation order; a name's index is its channel id string. No code here
     * removes entries, not even release, so the ids stay stable for the life of the process.
     */
    private static final List<String> channelIds=new ArrayList<>();
    /**
     * Package-visible so NotificationReceiver can look up the launch intent and check
     * initialisation.
     */
    static Context context;
    /**
     * One listener for both click and delete events, replaced by setClickListener; null means no
     * reports.
     */
    static ResultCallback clickListener = null;
    /**
     * Holds only the most recent installApk target; a later installApk show or update replaces it,
     * and the receiver uses whichever is current.
     */
    static InstallHandler installHandler;

    /**
     * One instance for the class, so the same object is both registered and unregistered.
     */
    private static BroadcastReceiver receiver = new NotificationReceiver();

    /**
     * 释放资源
     */
    public static void release() {
        // Only the map is cleared, so notifications already shown stay visible. With
        // notificationManager null, show, update and cancel report -1 until init runs again.
        try {
            notifications.clear();
            notificationManager = null;
            NetworkStateHelper.unregisterNetworkCallback();
            // Unregistering a receiver that is not registered throws; the catch below logs it.
            unregisterReceiver();
        } catch (Throwable e) {
            Logger.log("notification释放资源失败：" + e.getMessage());
        }
    }

    /**
     * 初始化，在Application中调用
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Held statically for the life of the process, as is the same context in
            // NetworkStateHelper.
            NotificationHelper.context = context;

            NetworkStateHelper.setContext(context);

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            registerReceiver();
        } catch (Throwable e) {
            Logger.log("notification初始化失败：" + e.getMessage());
        }
    }

    /**
     * 显示通知
     */
    public static void show(NotifyParams params, ResultCallback listener) {
        try{
            NotifyParams parameter = new NotifyParams();
            if (context == null || notificationManager == null) {
                if (listener != null) {
                    listener.onResult(-1, "Notification初始化失败！", parameter);
                }
                return;
            }

            if (params == null) {
                if (listener != null) {
                    listener.onResult(-1, "NotificationParam为空！", parameter);
                }
                return;
            }

            //检查类别
            String channelName = params.get("type");
            if(TextUtils.isEmpty(channelName)){
                if(listener!=null){
                    listener.onResult(-1, "未设置通知类别", parameter);
                }
                return;
            }

            createChannel(channelName);

            // Negative ids fold into 0, so -5 and 0 address the same notification.
            int id = params.get("id", 0);
            if (id < 0) {
                id = 0;
            }

            // Example on Android O and later: the first type "news" becomes channel "0" and a
            // second type "alerts" becomes channel "1". The same index string is passed to the
            // record, so the notification targets the channel just created.
            NotificationRecord record = NotificationBuilder.createRecord(channelIds.indexOf(channelName)+"", params, context, listener);
            Notification notification = NotificationBuilder.buildNotification(record, context);
            if (notification == null) {
                if (listener != null) {
                    listener.onResult(-1, "构建通知栏失败,notification为空！", parameter);
                }
                return;
            }
            // Storing under id replaces any earlier record with that id, just as notify replaces
            // the visible notification with the same id.
            notifications.put(id, record);
            notificationManager.notify(id, notification);
            handInstall(record);
            if (listener != null) {
                listener.onResult(1, "通知已显示", parameter);
            }
        }catch (Throwable e){
            if (listener != null) {
                listener.onResult(-1, e.getMessage(), new NotifyParams());
            }
        }
    }

    private static void createChannel(String channelName){
        try{
            if(notificationManager==null) return;
            // Channels exist only from API 26; below that, nothing is added to channelIds.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) return;

            if(channelIds.contains(channelName)){
                return;
            }

            // Added before the channel is built so that indexOf returns the new entry's position,
            // which is the last index.
            channelIds.add(channelName);
            NotificationChannel channel = new NotificationChannel(channelIds.indexOf(channelName)+"",
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            // Alternating off and on durations in milliseconds, starting with a delay.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(channel);
        }catch (Throwable e){
        }
    }

    /**
     * 更新通知
     */
    public static void update(NotifyParams params, ResultCallback listener) {
        NotifyParams parameter = new NotifyParams();
        if (context == null || notificationManager == null) {
            if (listener != null) {
                listener.onResult(-1, "Notification初始化失败！", parameter);
            }
            return;
        }

        if (params == null) {
            if (listener != null) {
                listener.onResult(-1, "NotificationParam为空！", parameter);
            }
            return;
        }

        int id = params.get("id", 0);
        if (id < 0) {
            id = 0;
        }

        NotificationRecord updateRecord = notifications.get(id);
        if (updateRecord == null) {
            if (listener != null) {
                listener.onResult(-1, "不存在id为" + id + "的通知栏，请先调用showNotification", parameter);
            }
            return;
        }

        // Updates within 500 ms of the record's timestamp are rejected. For example, a record
        // stamped at 1000 accepts an update at 1500 but refuses one at 1499.
        long spaceTime = System.currentTimeMillis() - updateRecord.getTimestamp();
        if (spaceTime < 500) {
            if (listener != null) {
                listener.onResult(-1, "调用间隔小于500ms,间隔太短", parameter);
            }
            return;
        }

        // There is no type check or createChannel call here; update relies on the record and
        // channel set up by show.
        NotificationRecord record = NotificationBuilder.updateRecord(updateRecord, params, context, listener);
        Notification notification = NotificationBuilder.buildNotification(record, context);
        if (notification == null) {
            if (listener != null) {
                listener.onResult(-1, "构建通知栏失败,notification为空！", parameter);
            }
            return;
        }
        notifications.put(id, record);
        notificationManager.notify(id, notification);
        // Checked after every show and update, so an update that switches to installApk also sets
        // the handler.
        handInstall(record);
        if (listener != null) {
            listener.onResult(1, "通知已更新", parameter);
        }
    }

    /**
     * installApk类型的通知：点击时安装clickEventValue指定的apk
     */
    private static void handInstall(NotificationRecord record) {
        if ("installApk".equalsIgnoreCase(record.params.get("clickEventType"))) {
            // Replaces any earlier handler; only one install target is kept at a time.
            installHandler = new InstallHandler(context, record.params.get("clickEventValue"));
        }
    }

    /**
     * 取消通知
     */
    public static void cancel(NotifyParams params, ResultCallback listener) {
        NotifyParams parameter = new NotifyParams();
        if (context == null || notificationManager == null) {
            if (listener != null) {
                listener.onResult(-1, "Notification初始化失败！", parameter);
            }
            return;
        }

        if (params == null) {
            if (listener != null) {
                listener.onResult(-1, "NotificationParam为空！", parameter);
            }
            return;
        }

        int id = params.get("id", 0);
        if (id < 0) {
            id = 0;
        }

        NotificationRecord updateRecord = notifications.get(id);
        if (updateRecord == null) {
            if (listener != null) {
                listener.onResult(-1, "不存在id为" + id + "的通知栏，请先调用showNotification", parameter);
            }
            return;
        }

        try {
            // The record is removed from the map only after the system cancel call returns.
            notificationManager.cancel(id);
            notifications.remove(id);
            if (listener != null) {
                listener.onResult(1, "通知已移除", parameter);
            }
        } catch (final Throwable e) {
            if (listener != null) {
                listener.onResult(-1, e.getMessage(), parameter);
            }
        }
    }

    /**
     * 设置通知点击监听
     */
    public static void setClickListener(NotifyParams params, ResultCallback listener) {
        // Replaces any previous listener; passing null stops click and delete reports.
        clickListener = listener;
    }

    /**
     * 注册通知点击广播
     */
    private static void registerReceiver() {
        if (context == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        // NotificationReceiver compares intent actions against these same strings, so they must
        // change together.
        filter.addAction("com.lanvelor.contentIntent");
        filter.addAction("com.lanvelor.deleteIntent");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the flag keeps this receiver from being reachable by other apps'
            // broadcasts.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            //33以下没有RECEIVER_NOT_EXPORTED，以签名级权限只收本应用的广播
            context.registerReceiver(receiver, filter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * 释放广播
     */
    private static void unregisterReceiver() {
        // Called only from release, which catches the exception thrown if the receiver was never
        // registered.
        if (context != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
