/*
 * Exercises SsjSDK's string-call bridge under Robolectric. Each test calls CallFunction by name
 * with a string argument, then reads the reply the SDK appends to UnityPlayer.messages as object,
 * method and payload. init clears those messages and the SsjSDK and SDKDebug singletons, launches
 * MainActivity and runs InitSDKLlib with icon 7 and a callback that records "code json". Arguments
 * and most payloads are '#'- or comma-joined fields, so the tests compare exact strings.
 */
package com.bralavio.ssjsdklib;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.sy4399.yf5lib.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SsjSDKTest {

    MainActivity act;
    SsjSDK sdk;
    final List<String> callbacks = new ArrayList<>();

    @Before
    public void init() {
        UnityPlayer.messages.clear();
        SsjSDK.uniqueInstance = null;
        SDKDebug.uniqueInstance = null;
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        sdk = SsjSDK.getInstance();
        sdk.InitSDKLlib(act, 7, MainActivity.class, (code, json) -> callbacks.add(code + " " + json));
    }

    /** Runs a call the way Unity does and returns the last reply as "method payload". */
    String call(String name, String arg) {
        sdk.CallFunction(name, arg, act);
        return last();
    }

    /**
     * Drains the main looper first so that replies posted there are in the list. Returns only the
     * newest reply, or null if none came; every reply must be addressed to MainController.
     */
    String last() {
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (UnityPlayer.messages) {
            if (UnityPlayer.messages.isEmpty()) return null;
            String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
            assertEquals("MainController", m[0]);
            return m[1] + " " + m[2];
        }
    }

    @Test
    public void initHandsTheHostsValuesOnAndCallBackReachesIt() {
        assertSame(act, sdk.mContext);
        assertEquals(MainActivity.class, sdk.ActiveClass);
        sdk.CallBack("0", "{\"a\":1}");
        assertEquals("0 {\"a\":1}", callbacks.get(0));
        // An unknown function name sends no reply at all.
        assertNull(call("NoSuchFunction", "x"));
        sdk.ShowToastMsg("hi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packageQueries() {
        assertEquals("Android_GetPackageName com.telbedor.hyzx", call("GetPackageName", ""));
        // The argument is package#version, and the answer is true only when that package is
        // installed with exactly that versionName. A different version, a missing package, no '#'
        // or a package without a versionName all give false.
        assertEquals("Android_checkInstall true", call("checkInstall", "com.telbedor.hyzx#1.0"));
        assertEquals("Android_checkInstall false", call("checkInstall", "com.telbedor.hyzx#1.1"));
        assertEquals("Android_checkInstall false", call("checkInstall", "no.such.pkg#1.0"));
        assertEquals("Android_checkInstall false", call("checkInstall", "com.telbedor.hyzx"));
        PackageInfo noVersion = new PackageInfo();
        noVersion.packageName = "no.version";
        shadowOf(act.getPackageManager()).installPackage(noVersion);
        assertEquals("Android_checkInstall false", call("checkInstall", "no.version#1.0"));
        call("InstallApk", "/sdcard/a.apk");
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertEquals("/sdcard/a.apk", i.getData().getPath());
    }

    @Test
    public void alertAnswersEachButtonWithItsId() {
        // Fields are title#message#positive#negative#id. The id is echoed back with 1 for the
        // positive button or 2 for the negative one.
        call("ShowAlert", "T#M#OK#NO#7");
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("T", shadowOf(d).getTitle().toString());
        assertFalse(shadowOf(d).isCancelable());
        // Each dialog answers with its own id, so tapping the first one still reports 7 after the
        // second alert has opened.
        call("ShowAlert", "T#M#OK#NO#8"); // a second alert while the first still shows
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Android_Showalter 7#1", last());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("Android_Showalter 8#2", last());
        ShadowDialog.reset();
        // Without the id field, no dialog is shown.
        call("ShowAlert", "T#M#OK#NO");
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    /** The device's memory figures: Robolectric has none for getProcessMemoryInfo. */
    @Implements(ActivityManager.class)
    public static class MemShadow extends ShadowActivityManager {
        /**
         * Pids of the latest query, so the test can see which process was asked about.
         */
        static int[] asked;

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            asked = pids;
            Debug.MemoryInfo m = new Debug.MemoryInfo();
            m.dalvikPss = 11;
            m.nativePss = 22;
            m.otherPss = 33;
            return new Debug.MemoryInfo[] {m};
        }
    }

    @Test
    @Config(shadows = MemShadow.class)
    public void ramLocationClipboardAndBattery() {
        // The payload joins dalvik, native and other PSS with '#' and ends with ';'. An empty
        // argument asks about this app's own pid; a package with no running process is looked up
        // as pid -1.
        assertEquals("AppRAMInfo 11#22#33;", call("AppRAMInfo", ""));
        assertEquals(android.os.Process.myPid(), MemShadow.asked[0]);
        call("AppRAMInfo", "other.pkg");
        assertEquals(-1, MemShadow.asked[0]);

        // With no last known network location the payload is empty; otherwise it is
        // longitude#latitude.
        assertEquals("AppLocationInfo ", call("AppLocationInfo", ""));
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLongitude(116.5);
        l.setLatitude(39.25);
        shadowOf(act.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
        assertEquals("AppLocationInfo 116.5#39.25", call("AppLocationInfo", ""));

        call("SaveClipboard", "copy me");
        ClipboardManager cm = act.getSystemService(ClipboardManager.class);
        assertEquals("copy me", cm.getPrimaryClip().getItemAt(0).getText().toString());

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100);
        // YES registers a receiver that replies level#scale. After NO, a broadcast with level 41
        // adds no reply, so the last reply stays 42#100.
        call("SetBattery", "YES");
        act.sendBroadcast(battery);
        assertEquals("BatteryChangeInfo 42#100", last());
        call("SetBattery", "NO");
        act.sendBroadcast(battery.putExtra("level", 41));
        assertEquals("BatteryChangeInfo 42#100", last());
    }

    @Test
    public void inputOverlayMirrorsTextFocusAndCursor() throws Exception {
        // The first, second, fourth and fifth fields become height 100, width 600, x 10 and y 20
        // of a transparent overlay. The overlay starts not touch-modal, so touches outside it pass
        // to the window behind.
        call("SetAndroidInput", "100,600,30,10,20");
        SelfDiag dia = (SelfDiag) ShadowDialog.getLatestDialog();
        assertTrue(dia.isShowing());
        WindowManager.LayoutParams p = dia.getWindow().getAttributes();
        assertEquals(600, p.width);
        assertEquals(100, p.height);
        assertEquals(10, p.x);
        assertEquals(20, p.y);
        assertEquals(0f, p.alpha, 0f);
        assertTrue((p.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0);

        // Setting the text and editing it are both reported as AndroidTetsInputBack with the whole
        // text.
        assertEquals("AndroidTetsInputBack abc", call("SetAndroidInputTxt", "abc"));
        dia.tv.setText("abcd");
        assertEquals("AndroidTetsInputBack abcd", last());

        long t = SystemClock.uptimeMillis();
        // A touch reports selection and clears FLAG_NOT_TOUCH_MODAL, so from then on the overlay
        // takes outside touches too.
        dia.tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("AndroidInputSelect abcd", last());
        assertEquals(0, dia.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        dia.tv.setSelection(1, 3);
        // The selection is not reported at once, so this waits up to 300 × 10 ms for the 1#3
        // reply.
        for (int i = 0; i < 300 && !"AndroidInputSetCursorPostion 1#3".equals(last()); i++) {
            Thread.sleep(10);
        }
        assertEquals("AndroidInputSetCursorPostion 1#3", last());

        // Cancelling reports unselect but leaves the overlay showing.
        dia.cancel();
        assertEquals("AndroidInputUnSelect abcd", last());
        assertTrue(dia.isShowing());

        call("CloseInput", "");
        assertFalse(dia.isShowing());
        call("SetAndroidInput", "100,600,30,10,20");
        assertTrue(dia.isShowing());
        // The argument "null" dismisses the overlay and clears sdk.dia; after that, every
        // CursorPollThread must end within 3 s.
        call("SetAndroidInput", "null");
        assertFalse(dia.isShowing());
        assertNull(sdk.dia);
        for (Thread poll : Thread.getAllStackTraces().keySet()) {
            if (poll instanceof SelfDiag.CursorPollThread) {
                poll.join(3000);
                assertFalse(poll.isAlive()); // the dismissed overlay's polling ends
            }
        }
    }
}
