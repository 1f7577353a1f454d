/*
 * Exercises the XSDK singleton against the local server set up by Server.start: init, the emulator
 * check, channel data read from the APK, the exit dialog, update checks and the flip that opens
 * the float menu. Every callback lands in got as a short string, so each test compares the whole
 * sequence of outcomes in one assertion. Server.start runs before each test, so a host changed by
 * one test is set back before the next.
 */
package com.velretia.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velretia.sdk.device.DeviceIdStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.XsdkRoutes;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class XSDKTest {
    Activity act;
    final List<String> got = new ArrayList<>();
    /**
     * Records success with the bundle's versionCode, or "null" when no bundle comes, so the update
     * test can tell which version was offered.
     */
    final SdkListener listener = new SdkListener() {
        public void onSuccess(Bundle b) {
            got.add("success " + (b == null ? "null" : b.getInt("versionCode")));
        }

        public void onFailure(int code, String msg) {
            got.add("failure " + code);
        }

        public void onCancel() {
            got.add("cancel");
        }
    };

    @Before
    public void setUp() {
        Server.start();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initAnswersSavesChannelAndSendsOpenGame() {
        InitInfo info = new InitInfo();
        info.clientId = "77";
        info.clientKey = "k";
        info.channel = "ch1";
        // Index of the first event this test can cause; older entries belong to earlier tests.
        int before = XsdkRoutes.events.size();
        XSDK.getInstance().init(act, info, listener);
        assertEquals("[success null]", got.toString());
        assertEquals("ch1", ChannelStore.getChannelId(act));
        DeviceIdStore store = DeviceIdStore.getInstance(act);
        assertEquals("ch1", store.channel);
        assertEquals(store.deviceId, store.getSavedId(act));
        // Retries left by other tests may arrive too: look for this one among the new events.
        assertTrue(Server.waitFor(() -> XsdkRoutes.events.stream().skip(before)
                .anyMatch(sent -> sent.contains("\"open_game\"") && sent.contains("\"gameId\":\"77\"")), 10000));
    }

    @Test
    public void emulatorAndApkParams() throws Exception {
        assertFalse(XSDK.getInstance().isEmulator());
        // With this fingerprint the same call turns true, so the check reads the build at call
        // time instead of keeping its first answer.
        ShadowBuild.setFingerprint("generic/sdk/generic:15");
        assertTrue(XSDK.getInstance().isEmulator());
        File apk = new File(act.getFilesDir(), "test.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/fnweb_cid_123"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("META-INF/fnweb_bad"));
            zip.closeEntry();
        }
        // Points the app's source path at the zip so that getFileContent reads it as the APK.
        act.getApplicationInfo().sourceDir = apk.getPath();
        Map map = XSDK.getInstance().getFileContent(act);
        // The name ending in cid_123 yields the single pair cid=123; the second name adds nothing.
        assertEquals("{cid=123}", map.toString());
    }

    /**
     * Shows a fresh exit dialog and returns it as Robolectric's newest dialog.
     */
    Dialog exitDialog() {
        XSDK.getInstance().showExitDialog(act, listener);
        return ShadowDialog.getLatestDialog();
    }

    /** The first Button under v with this text, or null (WebActivityTest uses it too). */
    public static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
            return (Button) v;
        }
        // Searches depth-first in child order, so the first match in layout order wins; for a view
        // that is not a group the loop ends at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void exitDialogButtonsAndBackKey() {
        Dialog d = exitDialog();
        button(d.getWindow().getDecorView(), "返回游戏").performClick();
        assertFalse(d.isShowing());
        d = exitDialog();
        button(d.getWindow().getDecorView(), "").performClick();
        assertFalse(d.isShowing());
        d = exitDialog();
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The repeated key-up must not cancel again: the three cancels come from the return
        // button, the text-less button and one back press.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(d.isShowing());
        assertEquals("[cancel, cancel, cancel]", got.toString());
        // Cancelling leaves the process alone; only the exit button below ends it, and its success
        // is the fourth entry.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        d = exitDialog();
        button(d.getWindow().getDecorView(), "退出游戏").performClick();
        assertFalse(d.isShowing());
        assertEquals("success null", got.get(3));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void checkUpdateNewerSameAndNetError() {
        XsdkRoutes.latestVersionCode = 5;
        XSDK.getInstance().checkUpdate(act, listener);
        // Each wait is for the next entry before the next check starts, so the results arrive in
        // the order asserted at the end.
        assertTrue(Server.waitFor(() -> got.size() == 1, 10000));
        XsdkRoutes.latestVersionCode = 1;
        XSDK.getInstance().checkUpdate(act, listener);
        assertTrue(Server.waitFor(() -> got.size() == 2, 10000));
        // With the host moved to port 1, the third check must end in the network error code, and
        // it gets the longest wait.
        ApiConfig.apiHost = "http://127.0.0.1:1/";
        XSDK.getInstance().checkUpdate(act, listener);
        assertTrue(Server.waitFor(() -> got.size() == 3, 20000));
        assertEquals("[success 5, failure " + XSDK.UPDATE_NO_NEW_VERSION + ", failure " + XSDK.UPDATE_NET_ERROR + "]", got.toString());
    }

    @Test
    public void flipOpensTheFloatMenuOnlyWhenLoggedIn() throws Exception {
        android.hardware.SensorManager sm = act.getSystemService(android.hardware.SensorManager.class);
        org.robolectric.Shadows.shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(
                android.hardware.Sensor.TYPE_ACCELEROMETER));
        // Registers the sensor listener with no user logged in, so the flip leaves the menu
        // closed.
        XSDK.getInstance().GetSensorManager(act);
        flip(sm);
        assertFalse(com.velretia.sdk.xwan.XwanMenu.get(act).isOpen());
        com.velretia.sdk.account.AccountInfo user = new com.velretia.sdk.account.AccountInfo();
        user.suid = "1001";
        user.username = "player";
        user.accessToken = "token-1001";
        // Sets the private currentUser field directly so that LoginManager sees a logged-in user
        // without a login request.
        java.lang.reflect.Field f = com.velretia.sdk.login.LoginManager.class.getDeclaredField("currentUser");
        f.setAccessible(true);
        f.set(com.velretia.sdk.login.LoginManager.getInstance(), user);
        XSDK.getInstance().GetSensorManager(act);
        XSDK.getInstance().release(act); // the activity's destroy: no listener is left, the second call's nor the first's
        flip(sm);
        assertFalse(com.velretia.sdk.xwan.XwanMenu.get(act).isOpen());
        XSDK.getInstance().GetSensorManager(act);
        flip(sm);
        // Only a listener registered after release, with a user logged in, opens the menu.
        assertTrue(com.velretia.sdk.xwan.XwanMenu.get(act).isOpen());
        f.set(com.velretia.sdk.login.LoginManager.getInstance(), null);
    }

    /** The phone turned face down, then face up again. */
    static void flip(android.hardware.SensorManager sm) {
        android.hardware.Sensor acc = sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
        // Sends three readings with only the z axis set, about one g each way, to every registered
        // listener.
        for (float z : new float[] {9.8f, -9.8f, 9.8f}) {
            org.robolectric.Shadows.shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                    .setSensor(acc).setValues(new float[] {0, 0, z}).build());
        }
    }
}
