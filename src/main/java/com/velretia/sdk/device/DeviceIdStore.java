/*
 * Keeps one shared record of device and app parameters and adds them to every request. init fills
 * the record from system services and preferences, makes sure a persistent device id exists, and
 * then starts the OAID fetch, which sets oaid later. appendTo copies the current fields into a
 * request's query, so any request sent before the fetch ends carries an empty oaid. clientId must
 * be set before init, because init copies it into gameId.
 */
package com.velretia.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.ChannelStore;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.config.OaidConfig;
import com.velretia.xutils.http.RequestParams;

import java.util.UUID;

/**
 * 设备和应用参数（单例）：设备号、OAID、渠道、屏幕、运营商、网络，以及每个请求都带的公共参数。
 */
public class DeviceIdStore {
    public static String sdkPrefix = ApiConfig.sdkPrefix;
    /**
     * Created once; the Context passed on later calls is ignored.
     */
    private static DeviceIdStore instance;

    public String clientId = "";
    public String clientKey = "";
    public String channel = "";
    public String serverId = "";
    public String deviceId = "";
    /**
     * Written only by saveId.
     */
    public String savedDeviceId = "";
    /**
     * Empty until OaidConfig.onConfigReady sets it.
     */
    public String oaid = "";
    public String androidId = "";
    public String imei = "";
    public String appVersion = "";
    public String gameId = "";
    /**
     * Read from Build once, when the instance is created.
     */
    public String osVersion = Build.VERSION.RELEASE;
    public String device = Build.MODEL;
    public String screen = "";
    public String mno = "";
    public String networkName = "";
    public String bk = "";
    public String cd = "";
    public String salt = "";

    public static synchronized DeviceIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdStore();
            instance.salt = context.getPackageName();
        }
        return instance;
    }

    public void init(Context context) {
        // A copy taken at init time; a clientId set later does not change it.
        gameId = clientId;
        channel = ChannelStore.getChannelId(context);
        androidId = orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            appVersion = "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width, then height, in the current orientation, e.g. "1080*2340".
        screen = dm.widthPixels + "*" + dm.heightPixels;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // One try covers both calls: if the operator name throws, imei stays ""; if getDeviceId
        // throws, mno is already set.
        try {
            mno = orEmpty(tm.getNetworkOperatorName());
            imei = orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            // 没有电话权限时不取IMEI
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // With no active network this is "".
        networkName = info == null ? "" : info.getTypeName();
        deviceId = getSavedId(context);
        // On first run a random UUID with its dashes removed (32 hex characters) is stored; later
        // runs read the same id back from preferences.
        if (TextUtils.isEmpty(deviceId)) {
            saveId(context, UUID.randomUUID().toString().replace("-", ""));
        }
        // Asynchronous: init returns before oaid is known.
        new OaidConfig(this).fetchConfig(context);
    }

    public String getSavedId(Context context) {
        return prefs(context).getString(ApiConfig.spKeyDeviceId, "");
    }

    public void saveId(Context context, String id) {
        deviceId = id;
        savedDeviceId = id;
        prefs(context).edit().putString(ApiConfig.spKeyDeviceId, id).apply();
    }

    /** 公共请求参数 */
    public void appendTo(RequestParams params) {
        // Values are read at call time, so later changes to the fields show up in later requests.
        params.addQueryStringParameter("client_id", clientId);
        params.addQueryStringParameter("did", deviceId);
        params.addQueryStringParameter("oaid", oaid);
        params.addQueryStringParameter("channelId", channel);
        params.addQueryStringParameter("gameId", gameId);
        params.addQueryStringParameter("serverId", serverId);
        params.addQueryStringParameter("os", "android");
        params.addQueryStringParameter("osVersion", osVersion);
        params.addQueryStringParameter("device", device);
        params.addQueryStringParameter("screen", screen);
        params.addQueryStringParameter("appVersion", appVersion);
        params.addQueryStringParameter("sdkVersion", XSDK.VERSION);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static SharedPreferences prefs(Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences(ApiConfig.deviceSpFile, 0);
    }
}
