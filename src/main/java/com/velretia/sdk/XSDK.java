/*
 * Serves as the game-facing singleton. The game gets it through getInstance, calls init first, and
 * then login, pay and the other actions, which delegate to LoginManager, PayManager,
 * EventDispatcher, UpdateChecker and the dialog helpers. It also relays Activity lifecycle calls
 * to status reporting, login tips, pending permission requests, payment and the ad trackers. The
 * activity stored by init and login is shared state that the dialog methods and isEmulator read
 * through getActivity. GetSensorManager registers a SensorListener whose flip gesture opens the
 * floating menu for a logged-in user.
 */
package com.velretia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.qq.gdt.action.GDTAction;
import com.ta.utdid2.android.utils.StringUtils;
import com.velretia.sdk.auth.SmTemplateStore;
import com.velretia.sdk.device.DeviceIdStore;
import com.velretia.sdk.dialog.ExitDialogHelper;
import com.velretia.sdk.grant.PermissionRequester;
import com.velretia.sdk.login.LoginManager;
import com.velretia.sdk.pay.PayManager;
import com.velretia.sdk.event.EventDispatcher;
import com.velretia.sdk.event.StatusReporter;
import com.velretia.sdk.tips.PayTipsDialog;
import com.velretia.sdk.update.UpdateChecker;
import com.velretia.sdk.utils.LogUtil;
import com.velretia.sdk.xwan.DeviceCheck;
import com.velretia.sdk.xwan.RegistListener;
import com.velretia.sdk.xwan.XwanBootstrap;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class XSDK {
    /**
     * Shared with SensorListener: the previous z reading and whether a face-down flip is waiting
     * to be completed.
     */
    float lastAccelZ;
    boolean shakeDetected = false;
    private Activity activity;
    private SensorManager sensorManager;
    private SensorListener sensorListener;
    private static XSDK instance = null;
    /**
     * Both flags only ever become true here; no method in this class clears them.
     */
    private static boolean xwanHidden = false; //隐藏xwan按钮
    private static boolean btnHidden = false; //临时隐藏按钮
    /**
     * Event types passed to log and on to EventDispatcher. init sends OPEN_APP and login sends
     * OPEN_LOGIN.
     */
    public static final int OPEN_APP = 1;
    public static final int OPEN_LOGIN = 2;
    public static final int SELECT_SERVER = 3;

    public static final int CREATE_ROLE = 4;
    public static final int LEVEL_UP = 5;
    public static final int UPDATE_NET_ERROR = -1;

    public static final int UPDATE_CHECK_VERSION_FAILURE = -2;

    public static final int UPDATE_NO_NEW_VERSION = -3;

    /**
     * Set only after the matching tracker initializes successfully. onResume checks isGdtOpen
     * before logging to GDTAction.
     */
    public static boolean isGdtOpen = false; //广点通广告是否开启
    public static boolean isTTOpen = false;  //头条广告是否开启

    public static final String VERSION = "2.2.7";

    public static final String LOG_KEY_ROLEID = "roleId";
    public static final String LOG_KEY_ROLENAME = "roleName";
    public static final String LOG_KEY_SERVERID = "serverId";
    public static final String LOG_KEY_LEVEL = "level";

    /**
     * The native library loads on the first path into the synchronized block, before the singleton
     * is created. Repeat loads of an already loaded library are ignored by the runtime.
     */
    public static XSDK getInstance() {
        if (null == instance) {
            synchronized (XSDK.class) {
                System.loadLibrary("msaoaidsec");
                if (null == instance) {
                    instance = new XSDK();
                }
            }
        }
        return instance;
    }

    public static void hideBtnTemp() {
        btnHidden = true;
    }

    public static void hideXwan() {
        xwanHidden = true;
    }

    public static boolean isHideBtnTemp() {
        return btnHidden;
    }

    public static boolean isHideXwan() {
        return xwanHidden;
    }

    /**
     * 初始化SDK。
     *
     * @param activity 当前activity
     * @param initInfo 参见{@link InitInfo}。
     */
    public void init(Activity activity, InitInfo initInfo, SdkListener listener) {
        // The credentials are set here, and on DeviceIdStore, before DeviceIdStore.init runs.
        // Assigning them after that call would leave init working with the previous values.
        this.activity = activity;
        AppCredentials.clientId = initInfo.clientId;
        AppCredentials.clientKey = initInfo.clientKey;
        ChannelStore.saveChannel(activity, initInfo.channel);

        DeviceIdStore.getInstance(activity).clientId = initInfo.clientId;
        DeviceIdStore.getInstance(activity).clientKey = initInfo.clientKey;
        DeviceIdStore.getInstance(activity).init(activity);

        // Reports OPEN_APP, then calls listener.onSuccess synchronously with a null bundle. The
        // callback therefore runs before XwanBootstrap.init and before the emulator check.
        getInstance().log(activity, OPEN_APP, null);
        if (listener != null) {
            listener.onSuccess(null);
        }
        XwanBootstrap.init(activity);

        // The result is discarded here; callers that need it use isEmulator.
        DeviceCheck.isEmulator(activity);
    }

    /**
     * 初始化广点通广告
     */
    public void initGDT(Context context, String appid, String appKey) {
        // When either value is empty, the call does nothing and isGdtOpen stays false.
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appKey)) {
            DeviceIdStore store = DeviceIdStore.getInstance(context);
            String channel = store.channel;
            GDTAction.init(context, appid, appKey, channel);
            isGdtOpen = true;
        }
    }

    /**
     * 初始化头条广告
     */
    public void initToutiao(Context context, String appid) {
        if (StringUtils.isEmpty(appid)) {
            return;
        }
        DeviceIdStore store = DeviceIdStore.getInstance(context);
        String channel = store.channel;
        try {
            // A non-empty channel from HumeSDK replaces the DeviceIdStore channel. Any exception
            // during setup is printed and swallowed, leaving isTTOpen false.
            String channelNew = HumeSDK.getChannel(context);
            if (!TextUtils.isEmpty(channelNew)) {
                channel = channelNew;
            }
            InitConfig config = new InitConfig(appid, channel);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAbEnable(true);
            config.setAutoStart(true);
            AppLog.init(context, config);
            isTTOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void GetSensorManager(Activity activity) {
        //获取传感器管理对象
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        //获取加速度传感器
        Sensor sensor = manager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //注销之前注册的监听
        if (sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        sensorManager = manager;
        sensorListener = new SensorListener(this, activity);
        //注册传感器
        manager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }


    public void onStart(Activity activity) {
        LogUtil.i("onStart");
    }

    public void onRestart(Activity activity) {
        LogUtil.i("onRestart");
    }

    public void onResume(Activity activity) {
        LogUtil.i("onResume");
        // onResume reports status 2, onStop reports 3 and release reports 4 to StatusReporter.
        StatusReporter.setStatus(activity, 2);

        LoginManager
                .getInstance()
                .resumeTips();
        PermissionRequester.notifyPendingRequests();
        PayManager.onResume();
        if (isGdtOpen) {
            GDTAction.logAction("START_APP");
        }
        AppLog.onResume(activity);
    }

    public void onPause(Activity activity) {
        LogUtil.i("onPause");
        try {

            AppLog.onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onStop(Activity activity) {
        LogUtil.i("onStop");
        StatusReporter.setStatus(activity, 3);
        LoginManager
                .getInstance()
                .suspendTips();
    }


    public void release(Activity activity) {
        // The status report is wrapped in try/catch so that a failure there still lets the sensor
        // listener be unregistered below.
        try {
            StatusReporter.setStatus(activity, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
            // Clearing the field stops a later GetSensorManager from unregistering the same
            // listener twice.
            sensorListener = null;
        }
    }

    public void login(Activity activity, SdkListener listener) {
        // Refreshes the stored activity, so dialogs opened later attach to the activity used for
        // login.
        this.activity = activity;
        getInstance().log(activity, XSDK.OPEN_LOGIN, null);
        LoginManager.getInstance().login(activity, listener);
    }

    public void logout(Activity activity, SdkListener listener) {
        LoginManager.getInstance().logout(listener);
    }

    /**
     * 支付。
     *
     * @param activity    当前activity
     * @param productInfo 产品信息。参见 {@link ProductInfo}。
     * @param listener    支付结果回调。
     */
    public void pay(Activity activity, ProductInfo productInfo, SdkListener listener) {
        PayManager.pay(activity, productInfo, listener);
    }

    /**
     * 显示退出询问对话框。
     *
     * @param activity 当前activity
     * @param listener 结果回调
     */
    public void showExitDialog(Activity activity, SdkListener listener) {
        ExitDialogHelper.show(activity, listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult");
        PayManager.onActivityResult(requestCode, resultCode, data);
    }

    public void checkUpdate(Activity activity, SdkListener listener) {
        UpdateChecker.getInstance().check(activity, listener);
    }

    /**
     * 上传统计信息
     *
     * @param type 事件类型，参见 {@link #OPEN_APP} 等常量
     */
    public void log(Activity activity, int type, Bundle args) {
        EventDispatcher.dispatch(activity, type, args);
    }

    public boolean isEmulator() {
        // Returns false until init or login has stored an activity.
        if (activity != null) {
            return DeviceCheck.isEmulator(activity);
        }
        return false;
    }

    public void showTestDialog() {
        // Posts to the main looper so the template fetch and dialog start on the UI thread.
        // showAuthDialog and showAuthResultDialog instead start the fetch on the calling thread.
        new Handler(Looper.getMainLooper()).post(new TestDialogTask(this));
    }

    public void showAuthDialog(Context context) {

        SmTemplateStore.fetchTemplate(getActivity(), new AuthDialogCallback(this));
    }

    public void showAuthResultDialog(int status) {

        SmTemplateStore.fetchTemplate(getActivity(), new AuthResultCallback(this, status));
    }

    /**
     * 防沉迷弹窗
     */
    public void showTimeDialog() {
        new Handler(Looper.getMainLooper()).post(new TimeDialogTask(this));
    }

    /**
     * 支付提示弹窗
     */
    public void showPayTipsDialog(Context context) {
        new PayTipsDialog().show(context);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setRegistListener(RegistListener listener) {
        if (listener != null) {
            LoginManager.getInstance().setRegistListener(listener);
        }
    }

    @SuppressWarnings("rawtypes")
    public Map getFileContent(Context context) {
        // Collects key/value pairs encoded in the names of APK entries under META-INF that start
        // with "fnweb". For example, "META-INF/fnweb_cid_123" splits into ["fnweb", "cid", "123"]
        // and stores cid → 123.
        Map fileContentMap = new HashMap();
        String beforeStr = "META-INF/fnweb";
        ZipFile zipFile = null;

        try {
            String appSourceDir = context.getApplicationInfo().sourceDir;

            zipFile = new ZipFile(appSourceDir);
            Enumeration<?> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = ((ZipEntry) entries.nextElement());
                String entryFileName = zipEntry.getName();

                if (entryFileName.startsWith(beforeStr)) {
                    String[] paramStrs = entryFileName.split("/")[1].split("_");

                    // Names with any other number of underscore-separated parts are skipped. A
                    // later entry with the same key overwrites an earlier one.
                    if (paramStrs.length == 3) {
                        fileContentMap.put(paramStrs[1], paramStrs[2]);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null)
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return fileContentMap;
    }

}
