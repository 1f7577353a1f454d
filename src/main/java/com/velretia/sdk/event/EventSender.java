/*
 * Builds an analytics event body from device, account and role state, merges it into a per-event
 * JSON cache file, and posts the whole cached batch to the log host. Each send starts its own
 * Timer, whose RetryTask posts at once and then every 8 seconds, for three posts at most,
 * rewriting the cache with raised retry counts each time. SendCallback cancels that timer and
 * deletes the cache file when the server answers code "1". Otherwise the cache survives and the
 * next send of the same event appends to it, so unconfirmed entries go out again.
 */
package com.velretia.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.device.DeviceIdStore;
import com.velretia.sdk.login.LoginManager;
import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.utils.DigestUtil;
import com.velretia.sdk.utils.FileUtil;
import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.HttpUtils;
import com.velretia.xutils.http.RequestParams;
import com.velretia.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EventSender{

    private static String sendLogTag = "sendlog";

    /**
     * Read once at class load; when it is empty, sendEvent drops every event.
     */
    private static String logUrl = ApiConfig.sdkDcsHost;

    public static String openGameEvent = "open_game";
    public static String openLoginEvent = "open_login";
    public static String selectServerEvent = "select_server";
    public static String createRoleEvent = "create_role";
    public static String roleLevelChangeEvent = "role_level_change";
    public static String onlineEvent = "online";
    private static String logFilePrefix = "logFile";

    /**
     * Set by EventDispatcher and copied into every body by buildEventBody, so the values carry
     * across events until overwritten.
     */
    public static String roleId = "";       //角色id
    public static String roleName = "";
    public static String roleLevel = "0";
    public static String msgId = "0";
    /**
     * When false, sendEvent returns before touching the cache or the network.
     */
    public static boolean enabled = true;

    /**
     * Returns the cached payload for this event with sendJson appended. Device fields listed in
     * push go once into data.common. A cache file that holds invalid JSON is deleted and started
     * afresh.
     */
    public static JSONObject appendToCache(Context context, JSONObject sendJson, String eventName) {
        JSONObject cacheJson = null;
        // Keys moved out of each event entry into the shared data.common object.
        String[] push = { "client_secret", "client_id", "did", "device",
                "redirect_uri", "eventId", "os", "response_type", "osVersion",
                "mac", "mno", "screen", "gameId", "areaId", "deviceType",
                "device_id" };

        JSONObject commonJson = null;
        try {
            //读取缓存
            String jsonStr = EventSender.readCache(context, eventName);
            if (jsonStr == null || "".equals(jsonStr)) {
                cacheJson = new JSONObject();
            } else {
                try {
                    cacheJson = new JSONObject(jsonStr);
                } catch (Exception e) {
                    EventSender.deleteCache(context, eventName);
                    e.printStackTrace();
                    cacheJson = new JSONObject();
                }
            }

            JSONObject dataObj = null;
            // Cache layout is {"data": {"common": {...}, "<eventName>": [entry, ...]}}; any level
            // that is missing is created empty.
            if (!cacheJson.isNull("data")) {
                dataObj = cacheJson.getJSONObject("data");
            }
            if (dataObj == null) {
                dataObj = new JSONObject();
            }
            if (!dataObj.isNull("common")) {
                commonJson = dataObj.getJSONObject("common");
            }
            if (commonJson == null) {
                commonJson = new JSONObject();
            }
            JSONArray eventArray = null;
            if (!dataObj.isNull(eventName)) {
                eventArray = dataObj.getJSONArray(eventName);
            }
            if (eventArray == null) {
                eventArray = new JSONArray();
            }

            //拼接新event
            Iterator<String> it = sendJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                // getString gives text for any value type, so common always holds strings even
                // when the body had a number.
                String value = sendJson.getString(key);
                // 设备相关的key放到common中
                for (int i = 0; i < push.length; i++) {
                    if (key.equals(push[i])) {
                        commonJson.put(key, value);
                    }
                }
            }
            // Strips every key now in common from the new entry, including keys left in common by
            // earlier cached sends, so each entry keeps only its own fields such as eventTime, uid
            // and retry.
            Iterator<String> delItr = commonJson.keys();
            while (delItr.hasNext()) {
                sendJson.remove(delItr.next());
            }
            eventArray.put(sendJson);
            dataObj.put(eventName, eventArray);
            dataObj.put("common", commonJson);
            cacheJson.put("data", dataObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheJson;
    }

    public static void sendEvent(Context context, String event) {
        sendEvent(context, event, null);
    }

    public static void sendEvent(Context context, String event, Map extra) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        } else if (!EventSender.enabled) {
            return;
        }

        String uri = logUrl;
        if (TextUtils.isEmpty(uri)) return;

        // Extras are merged after the base body, so an extra key such as "status" overrides a base
        // field of the same name before the entry is appended to the cached batch.
        JSONObject sendJson = buildEventBody(context);
        putExtras(event, sendJson, extra);
        JSONObject cacheJson = appendToCache(context, sendJson, event);
        LogUtil.i("sendLog, sendJson: "+cacheJson.toString());

        Timer timer = new Timer();
        // The merged batch goes to disk before the first post, so an unconfirmed batch is picked
        // up by the next send of this event.
        cacheEvent(context, cacheJson, event);
        // First run after no delay, then every 8 seconds; RetryTask cancels after its third run
        // and SendCallback cancels sooner on a confirmed reply.
        timer.schedule(new RetryTask(context, cacheJson, uri, event, timer), 0, 8 * 1000L);
    }

    private static void putExtras(String event, JSONObject json, Map extra) {
        if (TextUtils.isEmpty(event) || json == null || extra == null)
            return;

        // Each map entry is put as-is; an entry that put rejects is skipped with a stack trace and
        // the rest still go in.
        Iterator<Map.Entry<String, Object>> iterator = extra.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static JSONObject buildEventBody(Context context) {
        // Seconds since the epoch, truncated to an int.
        String currentTime = String.valueOf((int) (System.currentTimeMillis() / 1000));
        DeviceIdStore store = DeviceIdStore.getInstance(context);
        AccountInfo userInfo = LoginManager.getInstance().getCurrentUser();
        JSONObject json = new JSONObject();
        try {
            json.put("eventId", "0");
            json.put("ip", "0");
            json.put("did", store.deviceId);
            json.put("oaid", store.oaid);
            json.put("android", store.androidId);
            json.put("imei", store.imei);
            json.put("appVersion", store.appVersion);
            json.put("sdkVersion", XSDK.VERSION);
            json.put("channelId", store.channel);
            json.put("gameId", store.gameId);
            json.put("os", "android");
            json.put("osVersion", store.osVersion);
            json.put("device", store.device);
            json.put("deviceType", "android");
            json.put("screen", store.screen);
            json.put("mno", store.mno);
            json.put("nm", store.networkName);
            // Starts at 0; RetryTask raises it before each post, so the first post carries 1.
            json.put("retry", 0);
            json.put("areaId", "1");
            json.put("roleLevel", EventSender.roleLevel);
            json.put("roleName", EventSender.roleName);
            json.put("roleId", EventSender.roleId);
            json.put("nickname", "");
            json.put("serverId", TextUtils.isEmpty(store.serverId) ? "0" : store.serverId);

            // uid falls back from the logged-in user's suid to the saved token, and finally to
            // "0".
            if (userInfo != null && !TextUtils.isEmpty(userInfo.suid)) {
                json.put("uid", userInfo.suid);
            } else if (!TextUtils.isEmpty(
                    LoginManager.getInstance().getSavedToken(context)
            )) {
                json.put("uid", LoginManager.getInstance().getSavedToken(context));
            } else {
                json.put("uid", "0");
            }

            json.put("eventTime", currentTime);
            json.put("msgId", EventSender.msgId);

            // "ic" carries the prefix, bk and cd values joined with "|", Base64-encoded and
            // prefixed with "M".
            String infoB64 = String.format("%s|bk:%s|cd:%s", DeviceIdStore.sdkPrefix, store.bk, store.cd);
            infoB64 = new String(DigestUtil.base64(infoB64.getBytes()));
            json.put("ic", "M"+infoB64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static void postEvent(Context context, JSONObject json, String uri, String event, Timer timer) {
        LogUtil.i("sendLog, name: " + event + " ,url: " + uri + " ,json: " + json.toString());
        RequestParams params = buildParams(json);
        HttpUtils httpClient = new HttpUtils();
        // The reply arrives asynchronously in SendCallback, which holds this send's timer so it
        // can stop the remaining retries.
        httpClient.send(HttpRequest.HttpMethod.POST, uri, params, new SendCallback(event, timer, context));
    }

    private static RequestParams buildParams(JSONObject json) {
        String currentTime = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String message = json.toString();

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("time", currentTime);
        // The signature is the lowercased digest of the message text, the same seconds value sent
        // as "time", and a fixed key, so the receiver can recompute it from time and data.
        params.addQueryStringParameter("flag", DigestUtil.digest(new StringBuffer(message).append(currentTime).append("YOUR_LOG_SIGN_KEY").toString()).toLowerCase());
        // Messages under 128 chars go in the query string, longer ones in the body.
        if (message.length() < 128) {
            params.addQueryStringParameter("data", message);
        } else {
            params.addBodyParameter("data", message);
            LogUtil.i("", ""+message);
        }

        return params;
    }

    /**
     * Case-insensitive; event1 must be non-null.
     */
    static boolean isSameEvent(String event1, String event2) {
        return event1.equalsIgnoreCase(event2);
    }

    /**
     * Changes the passed object in place: each entry in data.<event> that has a retry field gets
     * it raised by one, and entries without one are left alone.
     */
    private static JSONObject incrementRetry(JSONObject sendJson, String event){
        try {
            JSONArray eventArray = null;
            if(!sendJson.isNull("data")){
                JSONObject dataObj = sendJson.getJSONObject("data"); 
                if(!dataObj.isNull(event)){
                    eventArray = dataObj.getJSONArray(event);
                    int length = eventArray.length();
                    for(int i = 0; i < length; i++){
                        JSONObject obj = eventArray.getJSONObject(i);
                        if(!obj.isNull("retry")){
                            obj.put("retry", obj.getInt("retry") + 1);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendJson;
    }



    /**
     * One cache file per event name, logFile_<event> in the app's files directory; readCache and
     * cacheEvent build the same path.
     */
    static void deleteCache(Context context, String event) {
        File file = new File(context.getFilesDir(), logFilePrefix + "_" + event);
        FileUtil.deleteFile(file);
    }

    private static void cacheEvent(Context context, JSONObject json, String event) {
        File file = new File(context.getFilesDir(), logFilePrefix + "_" + event);
        String savePath = file.getAbsolutePath();
        FileUtil.writeFile(json.toString(), savePath);
    }

    private static String readCache(Context context, String event) {
        File file = new File(context.getFilesDir(), logFilePrefix + "_" + event);
        String savePath = file.getAbsolutePath();
        String json = FileUtil.readFile(savePath);
        return json;
    }

    /**
     * Keeps the same JSONObject across runs, so retry counts keep rising: a batch posted three
     * times goes out with retry 1, 2 and 3.
     */
    private static class RetryTask extends TimerTask {

        int retriesLeft = 3;
        Timer timer = null;

        Context context = null;
        JSONObject json = null;
        String url = null;
        String eventName = null;

        RetryTask(Context context, JSONObject json, String url, String eventName, Timer timer) {
            this.context = context;
            this.json = json;
            this.url = url;
            this.eventName = eventName;
            this.timer = timer;
        }

        @Override
        public void run() {
            retriesLeft--;
            json = incrementRetry(json, this.eventName);
            cacheEvent(context, json, eventName);
            postEvent(context, json, url, eventName, timer);
            // The counter reaches 0 on the third run, and the cancel comes after posting, so the
            // third post still goes out and its reply can still clear the cache.
            if (retriesLeft <= 0 && this.timer != null) this.timer.cancel();
        }
    }

}
