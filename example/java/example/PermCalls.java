/*
 * Runs one permission check through FNSDK.invoke("checkPermission") and then plays the user in a
 * loop until the FNBack answers or 20 steps pass. Each step idles the main looper and looks at
 * what the game activity started. An FNGrantActivity gets its system request or result page
 * answered, the app-details settings page grants every listed permission and resumes the grant
 * screen, and with nothing started the latest showing AlertDialog gets a button. The done flag set
 * by the callback ends the loop.
 */
package example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.lanvelor.fnsdk.core.util.permission.FNGrantActivity;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * "Perm <grant|deny|settings> [CAMERA,ACCESS_FINE_LOCATION]": the game calls FNSDK checkPermission
 * (PermissionEntry.checkPermission); the host plays the user: grant answers every request and
 * dialog with yes; deny answers no and cancels the rationale; settings denies, then goes to the
 * settings page from the rationale and grants there. Each call starts with nothing granted.
 * Prints each step and the listener's lists.
 */
class PermCalls {

    static void run(Activity act, String arg) {
        String[] p = arg.trim().split(" ", 2);
        final String mode = p[0];
        List<String> perms = new ArrayList<>();
        for (String s : (p.length > 1 ? p[1] : "CAMERA,ACCESS_FINE_LOCATION").split(",")) {
            // A name without a dot gets the prefix, so "CAMERA" becomes android.permission.CAMERA;
            // a name with a dot is used as given.
            perms.add(s.contains(".") ? s.trim() : "android.permission." + s.trim());
        }
        // each call starts from a fresh install: nothing granted yet
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms.toArray(new String[0]));
        // Installing packages also starts off; a result page below sets it according to the mode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        FNParam param = new FNParam();
        param.putObj("permissions", String.join(",", perms));
        // A one-element array so the anonymous FNBack can set it and the loop can read it.
        final boolean[] done = {false};
        FNSDK.invoke("checkPermission", param, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam out) {
                done[0] = true;
                System.out.println("listener: code=" + code + " " + msg + " granted=[" + out.getObj("granted")
                        + "] denied=[" + out.getObj("denied") + "]");
            }
        });
        // yes is true in both grant and settings modes, so dialogs get the positive button in
        // either, while the system request below is allowed only in grant mode.
        boolean yes = !"deny".equals(mode);
        ActivityController<FNGrantActivity> grant = null;
        // The loop also ends early, through the break below, when nothing was started and no
        // dialog is showing.
        for (int step = 0; step < 20 && !done[0]; step++) {
            idle();
            Intent next = shadowOf(act).getNextStartedActivity();
            if (next != null && next.getComponent() != null && FNGrantActivity.class.getName().equals(next.getComponent().getClassName())) {
                grant = Robolectric.buildActivity(FNGrantActivity.class, next).setup();
                ShadowActivity.PermissionsRequest r = shadowOf(grant.get()).getLastRequestedPermission();
                ShadowActivity.IntentForResult page = shadowOf(grant.get()).getNextStartedActivityForResult();
                // When the grant screen both requested permissions and started a page, only the
                // request is answered in this step.
                if (r != null) {
                    boolean ok = "grant".equals(mode);
                    System.out.println("system request " + r.requestCode + " " + Arrays.toString(r.requestedPermissions) + " -> " + (ok ? "allow" : "deny"));
                    // Every requested permission gets the same answer; allowing also grants it on
                    // the shadow application so later permission checks see it.
                    int[] res = new int[r.requestedPermissions.length];
                    for (int i = 0; i < res.length; i++) {
                        res[i] = ok ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                        if (ok) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions[i]);
                    }
                    grant.get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, res);
                } else if (page != null) {
                    System.out.println("page " + page.intent.getAction() + " (" + page.requestCode + ") -> " + (yes ? "allow" : "leave off"));
                    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(yes);
                    // The page always returns RESULT_CANCELED, so the grant screen can learn the
                    // choice only from setCanRequestPackageInstalls, set just before.
                    shadowOf(grant.get()).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
                }
            } else if (next != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) {
                System.out.println("page " + next.getAction() + " -> allow " + perms + ", back");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms.toArray(new String[0]));
                // Uses the grant controller built in an earlier step; pause and resume play the
                // return from the settings page.
                grant.pause().resume();
            } else if (next == null) {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                if (d == null || !d.isShowing()) {
                    break;
                }
                // In deny mode the negative button both refuses a request and cancels the
                // rationale.
                int button = yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
                System.out.println("dialog: " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage() + " -> " + d.getButton(button).getText());
                d.getButton(button).performClick();
            }
        }
        idle();
        // Reached when 20 steps or the break pass without any callback.
        if (!done[0]) {
            System.out.println("listener: no answer");
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
