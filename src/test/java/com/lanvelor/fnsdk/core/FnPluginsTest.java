/*
 * Exercises FNSDK plugin functions inside a launched MainActivity: notifications, network state,
 * display cutouts, toasts and media file types. call invokes a function with a JSON FNParam and
 * records each reply as "function code message json". The name is captured when the listener is
 * created, so later replies from a registered listener, such as notification taps, appear under
 * the function that registered it. The main looper is idled after calls and intent sends, so
 * posted work has run before last is read.
 */
package com.lanvelor.fnsdk.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.commonNotification.FNNotification;
import com.lanvelor.fnsdk.core.util.common.file.core.SsjjMediaStore;
import com.lanvelor.fnsdk.core.util.common.file.core.enums.SsjjsyFileTypeEnum;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.sy4399.yf5lib.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FnPluginsTest {

    MainActivity act;
    NotificationManager nm;
    final List<String> backs = new ArrayList<>();

    @Before
    public void launch() {
        // FileProvider keeps the paths of the first app it served: each test has its own files dir.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void call(final String func, String json) {
        FNSDK.invoke(func, new FNParam(json), new FNBack() {
            @Override
            public void onBack(int ret, String msg, FNParam p) {
                backs.add(func + " " + ret + " " + msg + " " + p.toJson());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    String last() {
        return backs.get(backs.size() - 1);
    }

    /**
     * Reads a posted notification by id; null once it has been cancelled.
     */
    Notification shown(int id) {
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void showUpdateTapCancelNotification() throws Exception {
        assertTrue(FNSDK.isSupport("showNotification"));
        // Registers the listener that later reports taps on and removals of notifications.
        call("setCallbackNotificationState", "{}");
        call("showNotification", "{\"id\":7,\"type\":\"活动\",\"contentTitle\":\"开服\",\"contentText\":\"新服已开启\"}");
        assertEquals("showNotification 0 通知已显示 {}", last());
        assertEquals("新服已开启", shown(7).extras.getString(Notification.EXTRA_TEXT));

        // An update less than 500 ms after the show is refused with code 1.
        call("updateNotification", "{\"id\":7,\"contentText\":\"新服火爆\"}");
        assertTrue(last().startsWith("updateNotification 1 调用间隔小于500ms"));
        Thread.sleep(600); // the helper reads the wall clock
        call("updateNotification", "{\"id\":7,\"contentText\":\"新服火爆\"}");
        assertEquals("updateNotification 0 通知已更新 {}", last());
        assertEquals("新服火爆", shown(7).extras.getString(Notification.EXTRA_TEXT));
        // Only the text changes; the title from the show call is kept.
        assertEquals("开服", shown(7).extras.getString(Notification.EXTRA_TITLE));

        shown(7).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap reports the notification's fields as strings with eventType 1, and also starts
        // MainActivity.
        assertTrue(last().startsWith("setCallbackNotificationState 0 通知栏被点击 "));
        for (String kv : new String[]{"\"id\":\"7\"", "\"contentTitle\":\"开服\"", "\"contentText\":\"新服火爆\"", "\"eventType\":\"1\""}) {
            assertTrue(last().contains(kv));
        }
        Intent open = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        shown(7).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Removal goes through deleteIntent and reports eventType 0.
        assertTrue(last().startsWith("setCallbackNotificationState 0 通知栏已移除") && last().contains("\"eventType\":\"0\""));

        call("cancelNotification", "{\"id\":7}");
        assertEquals("cancelNotification 0 通知已移除 {}", last());
        assertNull(shown(7));
        // Cancelling an id that is no longer shown fails with code 1.
        call("cancelNotification", "{\"id\":7}");
        assertTrue(last().startsWith("cancelNotification 1 不存在id为7"));
    }

    @Test
    public void notificationRulesAndTapActions() throws Exception {
        // A notification without a type is refused.
        call("showNotification", "{\"id\":3,\"contentTitle\":\"t\"}");
        assertEquals("showNotification 1 未设置通知类别 {}", last());
        // a negative id is shown as 0, and cancelled by the same id
        call("showNotification", "{\"id\":-1,\"type\":\"a\",\"contentTitle\":\"t\"}");
        assertNotNull(shown(0));
        call("cancelNotification", "{\"id\":-1}");
        assertEquals("cancelNotification 0 通知已移除 {}", last());

        // openWeb sends ACTION_VIEW for the given address when tapped.
        call("showNotification", "{\"id\":4,\"type\":\"a\",\"clickEventType\":\"openWeb\",\"clickEventValue\":\"https://example.com/x\"}");
        shown(4).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/x", web.getDataString());

        String apk = act.getFilesDir() + "/up.apk";
        // installApk opens the file through the app's file provider. A file under getFilesDir is
        // handed out as a content uri under fn_files, with the apk mime type.
        call("showNotification", "{\"id\":5,\"type\":\"a\",\"clickEventType\":\"installApk\",\"clickEventValue\":\"" + apk + "\"}");
        shown(5).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.telbedor.hyzx.fnsdk.fileprovider/fn_files/up.apk", install.getDataString());
    }

    @Test
    public void networkStateAnswersTheConnectedType() {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        call("getNetworkState", "{}");  // mobile connected, wifi available but not connected
        // The codes map wifi to 1, mobile data to 2 and no active network to -1.
        assertEquals("getNetworkState 0 当前使用数据 {\"networkState\":\"2\"}", last());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        call("getNetworkState", "{}");
        assertEquals("getNetworkState 0 当前使用wifi网络 {\"networkState\":\"1\"}", last());
        shadowOf(cm).setActiveNetworkInfo(null);
        call("getNetworkState", "{}");
        assertEquals("getNetworkState 0 当前无网络 {\"networkState\":\"-1\"}", last());

        // Once the listener is registered, losing a network with none active left reports
        // networkType -1.
        call("setCallbackNetworkState", "{}");
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onLost(null);
        }
        assertEquals("setCallbackNetworkState 0 网络已断开 {\"networkType\":\"-1\"}", last());
    }

    @Test
    public void tapOpensTheAppAfterInitFromTheApplication() throws Exception {
        // Re-initialising the notification helper with the Application rather than the activity
        // must still make a tap start MainActivity.
        FNNotification.getInstance().release();
        FNNotification.getInstance().init(act.getApplication());
        call("showNotification", "{\"id\":2,\"type\":\"a\",\"contentTitle\":\"t\"}");
        shown(2).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void networkCallbackSetTwiceAnswersOnceAndLostWifiFallsBackToMobile() {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cellular).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), cellular);  // mobile is the active network
        // Registering twice must still give a single reply. Losing wifi while validated cellular
        // is the active network reports mobile data, 2.
        call("setCallbackNetworkState", "{}");
        call("setCallbackNetworkState", "{}");
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onLost(ShadowNetwork.newInstance(100));  // a wifi network goes away
        }
        assertEquals("[setCallbackNetworkState 0 数据流量已连接 {\"networkType\":\"2\"}]", backs.toString());
    }

    /**
     * Injects a display cutout into the decor's insets state through hidden methods; its top inset
     * is rect.bottom and its bounding rect is rect. mLastWindowInsets is cleared so that the next
     * read does not return the earlier insets without the cutout.
     */
    static void giveCutout(View decor, Rect rect) {
        Object root = ReflectionHelpers.callInstanceMethod(decor, "getViewRootImpl");
        Object state = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.callInstanceMethod(root, "getInsetsController"), "getState");
        ReflectionHelpers.callInstanceMethod(state, "setDisplayCutout", ReflectionHelpers.ClassParameter.from(
                DisplayCutout.class, new DisplayCutout(Insets.of(0, rect.bottom, 0, 0), null, rect, null, null)));
        ReflectionHelpers.setField(root, "mLastWindowInsets", null);
    }

    @Test
    public void cutoutFunctionsWithoutAndWithCutout() {
        int mode = act.getWindow().getAttributes().layoutInDisplayCutoutMode;
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, mode); // adaptCutout at launch
        // hasCutout answers code 1 when there is no cutout and 0 when there is one, and
        // getCutoutSize reports 0x0 here.
        call("hasCutout", "{}");
        assertEquals("hasCutout 1  {}", last());
        call("getCutoutSize", "{}");
        assertEquals("getCutoutSize 0  {\"width\":\"0\",\"height\":\"0\"}", last());
        // unAdapteCutout puts the cutout mode back to default.
        call("unAdapteCutout", "{}");
        assertEquals("unAdapteCutout 0  {}", last());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT,
                act.getWindow().getAttributes().layoutInDisplayCutoutMode);

        giveCutout(act.getWindow().getDecorView(), new Rect(400, 0, 680, 80));
        call("hasCutout", "{}");
        assertEquals("hasCutout 0  {}", last());
        // The size is the bounding rect: width 680 - 400 = 280, height 80 - 0 = 80.
        call("getCutoutSize", "{}");
        assertEquals("getCutoutSize 0  {\"width\":\"280\",\"height\":\"80\"}", last());
    }

    @Test
    public void hasCutoutBeforeAttachIsAnsweredOnAttach() {
        // The activity is only created, not set up, so its decor view is not yet attached to a
        // window.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).create().get();
        final List<Integer> codes = new ArrayList<>();
        SsjjFNSDK.getInstance().invoke(fresh, "hasCutout", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                codes.add(code);
            }
        });
        // No answer comes until the decor is attached; adding it to the window manager then
        // delivers code 1, meaning no cutout.
        assertTrue(codes.isEmpty());
        fresh.getWindowManager().addView(fresh.getWindow().getDecorView(), fresh.getWindow().getAttributes());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1]", codes.toString());
    }

    @Test
    public void toastAndMediaStore() {
        call("toastMsg", "{\"msg\":\"你好\"}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertEquals(SsjjsyFileTypeEnum.PICTURE, SsjjMediaStore.getFileType("pictures"));
        // The extension lookup is case-sensitive: mp4 maps to MOVIE, but MP4 maps to nothing.
        assertEquals(SsjjsyFileTypeEnum.MOVIE, SsjjMediaStore.getExtToFileType("mp4"));
        assertNull(SsjjMediaStore.getExtToFileType("MP4"));
    }
}
