/*
 * Launches MainActivity under Robolectric and drives its string commands, reading each answer from
 * the newest entry of UnityPlayer.messages. CallAndroidFunc takes "Name;argument" and
 * CallAndroidFuncNoParam takes a bare name. Answers take the form "Name;payload", with several
 * values joined by '#'. The tests check what launch and teardown do to the FN SDK. They also check
 * that settings, permissions, alarms and activity starts seen through Robolectric shadows show in
 * the answers or their side effects.
 */
package com.sy4399.yf5lib;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity act;
    ActivityController<MainActivity> controller;

    @Before
    public void launch() {
        // The list is static and outlives each test, so it is emptied before launch can add to it.
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        act = controller.get();
    }

    /**
     * Takes the newest recorded message, fails unless its first two elements are the fixed values
     * below, and returns the third, the reply text; it throws if nothing was recorded.
     */
    String lastReply() {
        String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("MainController", m[0]);
        assertEquals("AndroidBackLua", m[1]);
        return m[2];
    }

    @Test
    public void launchInitsFnSdkAndReadsScreen() {
        assertSame(act, SsjjFNSDK.getInstance().getActivity());
        // The default passed is true, so reading false proves that launch wrote the flag.
        assertFalse(act.getSharedPreferences("xg_push", Context.MODE_PRIVATE).getBoolean("pull_up_other_app", true));
        act.CallAndroidFunc("GetScreenInfo;");
        // After the name come seven '#'-separated fields: two positive whole numbers without a
        // leading zero, a non-empty field, a digits-only field and three more non-empty fields.
        assertTrue(lastReply().matches("GetScreenInfo;[1-9]\\d*#[1-9]\\d*#.+#\\d+#.+#.+#.+"));
    }

    @Test
    public void lifecycleCallsReachTheFnSdk() {
        // Only the window attach has a plugin (the cutout adapter).
        assertTrue(FNSDK.isSupport("onAttachedToWindow"));
        controller.pause().stop().destroy();
        // the notifications let go of the destroyed activity: none is shown any more
        String[] answer = new String[1];
        FNSDK.invoke("showNotification", new FNParam(), (code, msg, p) -> answer[0] = code + " " + msg);
        assertEquals("1 Notification初始化失败！", answer[0]);
    }

    @Test
    public void callAndroidFuncPassesTheWholeArgument() {
        // Everything after the first ';', here "a;b", is one property name; as none exists, the
        // value after '#' is empty.
        act.CallAndroidFunc("GetSystemProperty;a;b");
        assertEquals("GetSystemProperty;a;b#", lastReply());
        act.CallAndroidFunc("GetSystemProperty;ro.product.model");
        assertTrue(lastReply().startsWith("GetSystemProperty;ro.product.model#") && !lastReply().endsWith("#"));
        int before = UnityPlayer.messages.size();
        // An unknown name sends nothing, not an error reply.
        act.CallAndroidFunc("NoSuchMethod;x");
        act.CallAndroidFuncNoParam("GetScreenInfo"); // takes a String: not reached without one
        assertEquals(before, UnityPlayer.messages.size());
        act.CallAndroidFuncNoParam("GetAppName");
        assertEquals("GetAppName;hyzx", lastReply());
    }

    @Test
    public void deviceQueriesAnswer() {
        act.CallAndroidFunc("GetDeviceInfo;");
        assertTrue(lastReply().startsWith("GetDeviceInfo;"));
        // Setting this secure value to 1 makes the first notch answer 1; the second notch query,
        // with nothing set for it, answers 0.
        Settings.Secure.putInt(act.getContentResolver(), "display_notch_status", 1);
        act.CallAndroidFunc("IsHuaWeiHideNotch;");
        assertEquals("IsHuaWeiHideNotch;1", lastReply());
        act.CallAndroidFunc("IsXiaoMiHideNotch;");
        assertEquals("IsXiaoMiHideNotch;0", lastReply());
        act.CallAndroidFunc("GetPermissionInfo;android.permission.CAMERA");
        assertEquals("GetPermissionInfo;android.permission.CAMERA#0", lastReply());
        // The same query answers 0 before the grant and 1 after it.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        act.CallAndroidFunc("GetPermissionInfo;android.permission.CAMERA");
        assertEquals("GetPermissionInfo;android.permission.CAMERA#1", lastReply());
        act.CallAndroidFunc("GetMaxBrightness;");
        assertEquals("GetMaxBrightness;1.0", lastReply());
    }

    @Test
    public void pushSwitchesUseTheDeviceSettings() {
        act.CallAndroidFuncNoParam("TXPushCheckNotiOpened");
        assertEquals("TXPushCheckNotiOpened;1", lastReply());
        // Robolectric's default of enabled notifications gave 1; turning them off on the shadow
        // must give 0.
        shadowOf(act.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        act.CallAndroidFuncNoParam("TXPushCheckNotiOpened");
        assertEquals("TXPushCheckNotiOpened;0", lastReply());
        act.CallAndroidFuncNoParam("TXPushOpenNotiSetting");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
    }

    @Test
    public void weChatRestartAndScan() {
        act.CallAndroidFunc("GoToWeChat;");
        Intent wx = shadowOf(act).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wx.getComponent().getClassName());
        AlarmManager am = act.getSystemService(AlarmManager.class);
        act.CallAndroidFunc("RestartApp1;5000");
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        act.CallAndroidFunc("ScanPhotoAlbum;/sdcard/a.jpg");
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/a.jpg"));
    }
}
