package example;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The game's FNSDK calls: "FNSDK func {json params}" → FNSDK.invoke(func, new FNParam(json), back),
 * printing each answer of the back as "FNBack <func> ret=<ret> msg=<msg> param=<json>".
 * Three words play the user, the device and time, not the game: "FNSDK tapNotification {"id":n}"
 * taps the shown notification n; "FNSDK screenCutout {"rect":"l,t,r,b"}" gives the screen a top
 * cutout; "FNSDK wait {"ms":n}" lets n ms pass (updates closer than 500 ms are refused).
 */
public class FnCalls {

    public static void call(String arg) {
        String[] p = arg.trim().split(" ", 2);
        final String func = p[0];
        String json = p.length > 1 ? p[1].trim() : "{}";
        FNParam param = new FNParam(json);
        if ("tapNotification".equals(func)) {
            tap(param);
            return;
        }
        if ("wait".equals(func)) {
            try {
                Thread.sleep(Long.parseLong(String.valueOf(param.getObj("ms"))));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return;
        }
        if ("screenCutout".equals(func)) {
            cutout(param);
            return;
        }
        FNSDK.invoke(func, param, new FNBack() {
            @Override
            public void onBack(int ret, String msg, FNParam param) {
                System.out.println("FNBack " + func + " ret=" + ret + " msg=" + msg
                        + " param=" + (param == null ? "null" : param.toJson()));
            }
        });
    }

    private static void tap(FNParam param) {
        Activity act = SsjjFNSDK.getInstance().getActivity();
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = Integer.parseInt(String.valueOf(param.getObj("id")));
        for (android.service.notification.StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (sbn.getId() == id) {
                Notification n = sbn.getNotification();
                System.out.println("user taps notification " + id + ": "
                        + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                try {
                    n.contentIntent.send();
                } catch (Exception e) {
                    System.out.println("tap failed: " + e);
                }
                return;
            }
        }
        System.out.println("no notification " + id + " shown");
    }

    /** The device's display reports a cutout at the top (as the window manager would). */
    private static void cutout(FNParam param) {
        String[] r = String.valueOf(param.getObj("rect")).split(",");
        Rect rect = new Rect(Integer.parseInt(r[0].trim()), Integer.parseInt(r[1].trim()),
                Integer.parseInt(r[2].trim()), Integer.parseInt(r[3].trim()));
        View decor = SsjjFNSDK.getInstance().getActivity().getWindow().getDecorView();
        Object root = ReflectionHelpers.callInstanceMethod(decor, "getViewRootImpl");
        Object state = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.callInstanceMethod(root, "getInsetsController"), "getState");
        ReflectionHelpers.callInstanceMethod(state, "setDisplayCutout", ClassParameter.from(DisplayCutout.class,
                new DisplayCutout(Insets.of(0, rect.bottom, 0, 0), null, rect, null, null)));
        ReflectionHelpers.setField(root, "mLastWindowInsets", null);
        System.out.println("screen cutout " + rect.toShortString());
    }
}
