/*
 * Drives the SDK's permission functions through FNSDK.invoke while playing the system and the user
 * by hand. invoke stores the latest callback in code and result. grantActivity builds the
 * FNGrantActivity the SDK started and checks what it asked the system for. answer feeds
 * onRequestPermissionsResult and grants accepted permissions in the shadow app so later checks see
 * them. click presses a button on the newest AlertDialog. Tests use request code 1001 for the
 * first request, 1002 for the background-location pass and 1003 for the unknown-sources settings
 * page.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.lanvelor.fnsdk.core.util.permission.FNGrantActivity;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.sy4399.yf5lib.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionEntryTest {

    static final String CAMERA = Manifest.permission.CAMERA, FINE = Manifest.permission.ACCESS_FINE_LOCATION,
            BG = Manifest.permission.ACCESS_BACKGROUND_LOCATION, INSTALL = Manifest.permission.REQUEST_INSTALL_PACKAGES;

    MainActivity act;
    Application app;
    /**
     * Stays null until a callback arrives; tests reset it to null so that a later assertNull
     * proves no callback came.
     */
    FNParam result;
    int code = -1;

    @Before
    public void launch() {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false); // not reset between tests
    }

    void invoke(String func, String... kv) {
        FNParam p = new FNParam();
        // kv holds key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            p.putObj(kv[i], kv[i + 1]);
        }
        FNSDK.invoke(func, p, new FNBack() {
            @Override
            public void onBack(int c, String msg, FNParam out) {
                code = c;
                result = out;
            }
        });
        // Callbacks posted to the main looper have run by the time invoke returns.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grant activity started from the given activity, with its system request checked. */
    ActivityController<FNGrantActivity> grantActivity(android.app.Activity from, String... requested) {
        // Each call consumes the next started intent, so a second call returns the one after it.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(FNGrantActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<FNGrantActivity> c = Robolectric.buildActivity(FNGrantActivity.class, i).setup();
        // With no names given the system-request check is skipped, for a grant activity that opens
        // a settings page instead.
        if (requested.length > 0) {
            ShadowActivity.PermissionsRequest r = shadowOf(c.get()).getLastRequestedPermission();
            assertArrayEquals(requested, r.requestedPermissions);
        }
        return c;
    }

    /** The user's answer to the system request: granted ones get granted in the system too. */
    void answer(FNGrantActivity grant, int reqCode, String[] perms, boolean... granted) {
        int[] res = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            // granted needs at least as many entries as perms.
            res[i] = granted[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (granted[i]) shadowOf(app).grantPermissions(perms[i]);
        }
        grant.onRequestPermissionsResult(reqCode, perms, res);
        idle();
    }

    AlertDialog click(int button) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Idling after the click lets the button's posted work, such as a callback or a started
        // activity, happen.
        d.getButton(button).performClick();
        idle();
        return d;
    }

    void assertResult(int c, String granted, String denied) {
        assertEquals(c, code);
        assertEquals(granted, result.getObj("granted"));
        assertEquals(denied, result.getObj("denied"));
    }

    @Test
    public void checksAnswerFromTheSystemState() {
        assertTrue(FNSDK.isSupport("hasPermission"));
        invoke("hasPermission", "permission", CAMERA);
        assertEquals("false", result.getObj("result"));
        shadowOf(app).grantPermissions(CAMERA);
        invoke("hasPermission", "permission", CAMERA);
        assertEquals("true", result.getObj("result"));
        // One missing permission, here FINE, makes the combined check false.
        invoke("hasPermissions", "permissions", CAMERA + "," + FINE);
        assertEquals("false", result.getObj("result"));
        // target 30 on a scoped-storage device: write counts as granted, read does not
        invoke("hasRWSdCardPermission");
        assertEquals("false", result.getObj("result"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        invoke("hasRWSdCardPermission");
        assertEquals("true", result.getObj("result"));
        invoke("needRequestPermission");
        assertEquals("true", result.getObj("result"));
        invoke("canRequestPackageInstalls");
        assertEquals("false", result.getObj("result"));
        // The install check follows the package manager's flag, not a runtime grant.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        invoke("canRequestPackageInstalls");
        assertEquals("true", result.getObj("result"));
    }

    @Test
    public void grantedRequestEndsGranted() {
        invoke("checkPermission", "permissions", CAMERA + "," + FINE);
        FNGrantActivity g = grantActivity(act, CAMERA, FINE).get();
        answer(g, 1001, new String[]{CAMERA, FINE}, true, true);
        // Granted names come back comma-joined in request order, and denied is empty.
        assertResult(0, CAMERA + "," + FINE, "");
        assertTrue(g.isFinishing());

        // read/write: each permission's use is explained first; target 30 asks for READ only
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        invoke("requestReadAndWritePermission");
        // Pressing positive on the storage explanation leads to the system request.
        assertTrue(shadowOf(click(DialogInterface.BUTTON_POSITIVE)).getMessage().toString().contains("存储"));
        answer(grantActivity(act, read).get(), 1001, new String[]{read}, true);
        assertResult(0, read, "");
    }

    @Test
    public void deniedShowsRationaleThenCancelOrSettings() {
        invoke("checkPermission", "permissions", CAMERA + "," + FINE);
        FNGrantActivity g = grantActivity(act, CAMERA, FINE).get();
        answer(g, 1001, new String[]{CAMERA, FINE}, true, false);
        // No callback while the rationale dialog is up.
        assertNull(result);
        // Negative ends the request with code 1, splitting the answer into granted CAMERA and
        // denied FINE under the default title.
        AlertDialog d = click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("权限申请", shadowOf(d).getTitle().toString());
        assertResult(1, CAMERA, FINE);

        // caller's texts are shown; settings, granted there, re-checked on return
        result = null;
        invoke("checkPermission", "permissions", FINE, "title", "需要定位", "text", "请开启定位", "positiveText", "好");
        ActivityController<FNGrantActivity> c = grantActivity(act, FINE);
        answer(c.get(), 1001, new String[]{FINE}, false);
        d = click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("需要定位", shadowOf(d).getTitle().toString());
        assertEquals("请开启定位", shadowOf(d).getMessage().toString());
        // Positive opens the app's details settings page and still sends no callback.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(c.get()).getNextStartedActivity().getAction());
        assertNull(result);
        shadowOf(app).grantPermissions(FINE);
        // Returning from settings resumes the grant activity, which checks again and now reports
        // success.
        c.pause().resume();
        idle();
        assertResult(0, FINE, "");
    }

    @Test
    public void backgroundLocationSecondPass() {
        invoke("checkPermission", "permissions", FINE + "," + BG);
        // With FINE and BG together, the first request asks for FINE only.
        answer(grantActivity(act, FINE).get(), 1001, new String[]{FINE}, true);
        // The background pass starts with a dialog about background location; negative ends with
        // BG denied.
        AlertDialog d = click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(d).getMessage().toString().contains("后台定位"));
        assertResult(1, FINE, BG);

        // background already granted, camera denied: the rationale is still shown
        result = null;
        shadowOf(app).grantPermissions(BG);
        invoke("checkPermission", "permissions", CAMERA + "," + BG);
        // BG is already granted and left out of the request, yet denying CAMERA still brings up
        // the rationale.
        answer(grantActivity(act, CAMERA).get(), 1001, new String[]{CAMERA}, false);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertResult(1, BG, CAMERA);

        shadowOf(app).denyPermissions(BG);
        invoke("checkPermission", "permissions", FINE + "," + BG);
        // FINE is still granted from the first pass, so the background dialog comes first and its
        // positive button leads to the 1002 request for BG alone.
        click(DialogInterface.BUTTON_POSITIVE);
        answer(grantActivity(act, BG).get(), 1002, new String[]{BG}, true);
        assertResult(0, FINE + "," + BG, "");
    }

    @Test
    public void installUnknownAppsStepAfterTheRequest() {
        // INSTALL is not a runtime permission, so the system request names CAMERA only.
        invoke("checkPermission", "permissions", CAMERA + "," + INSTALL);
        ActivityController<FNGrantActivity> first = grantActivity(act, CAMERA);
        answer(first.get(), 1001, new String[]{CAMERA}, false);
        click(DialogInterface.BUTTON_NEGATIVE);
        // After the denial is cancelled, a second grant activity starts with no system request.
        ActivityController<FNGrantActivity> second = grantActivity(act);
        first.pause().stop().destroy();
        ShadowActivity.IntentForResult page = shadowOf(second.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, page.intent.getAction());
        assertEquals(1003, page.requestCode);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The page returns code 0, yet INSTALL ends granted, so the outcome is read from the
        // package manager.
        shadowOf(second.get()).receiveResult(page.intent, 0, null);
        idle();
        assertResult(1, INSTALL, CAMERA);
    }
}
