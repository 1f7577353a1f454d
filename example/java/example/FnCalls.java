package example;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;
import static org.robolectric.Shadows.shadowOf;

/**
 * "FNSDK func {json} [then]": the game's FNSDK.invoke(func, FNParam(json), back); prints the answer
 * and the activities the call started. "$HOST/" in the json is the stand-in server, "$key" a value
 * of the last answer. "then" is what the user does next on the page the call opened (FnWebPage).
 * Three words play the user, the device and time, not the game: "FNSDK tapNotification {"id":n}"
 * taps the shown notification n; "FNSDK screenCutout {"rect":"l,t,r,b"}" gives the screen a top
 * cutout; "FNSDK wait {"ms":n}" lets n ms pass (updates closer than 500 ms are refused).
 */
public class FnCalls {

    /**
     * This map persists across calls. Each answer's values are merged in, so a key from an earlier
     * answer stays until a later answer replaces it.
     */
    static final Map<String, Object> last = new HashMap<>();

    static void call(Activity act, String arg) {
        String a = arg.trim();
        int sp = a.indexOf(' ');
        String func = sp < 0 ? a : a.substring(0, sp);
        String rest = sp < 0 ? "" : a.substring(sp + 1).trim();
        // The json runs from the leading "{" to the last "}", and the rest is "then". For example,
        // 'x {"a":{"b":1}} pass' gives the json '{"a":{"b":1}}' and "pass". With no "}", the json
        // is "{}" and the whole rest is "then".
        int end = rest.startsWith("{") ? rest.lastIndexOf('}') + 1 : 0;
        String json = FnWebPage.host(end > 0 ? rest.substring(0, end) : "{}");
        for (Map.Entry<String, Object> e : last.entrySet()) {
            // Substitution is plain text, and values go in unquoted, so a string value needs
            // quotes around its $key in the json.
            json = json.replace("$" + e.getKey(), String.valueOf(e.getValue()));
        }
        String then = rest.substring(end).trim();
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
        // An array, so the anonymous callback can set the flag.
        final boolean[] answered = {false};
        FNSDK.invoke(func, param, new FNBack() {
            @Override
            public void onBack(int ret, String msg, FNParam param) {
                answered[0] = true;
                System.out.println("FNBack " + func + " " + ret + " " + msg + " " + (param == null ? "" : param.toJson()));
                if (param != null) {
                    last.putAll(param.getValues());
                }
            }
        });
        // Running the main looper first shows the page the call opened before the user words act
        // on it.
        shadowOf(Looper.getMainLooper()).idle();
        if (!then.isEmpty()) {
            FnWebPage.then(act, then);
        }
        // Some answers come from a server or a download, on another thread.
        for (long t = System.currentTimeMillis(); !answered[0] && System.currentTimeMillis() - t < 5000; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        if (!answered[0]) {
            System.out.println("FNBack " + func + ": no answer yet");
        }
        // This drains every activity started so far, including any the "then" words started.
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; ) {
            System.out.println("started " + FnWebPage.describe(i));
        }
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
                    // A notification without a contentIntent throws here, and the exception is
                    // printed as "tap failed".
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
        // The rect needs four comma-separated integers; fewer fields, or a non-number, throws.
        String[] r = String.valueOf(param.getObj("rect")).split(",");
        Rect rect = new Rect(Integer.parseInt(r[0].trim()), Integer.parseInt(r[1].trim()),
                Integer.parseInt(r[2].trim()), Integer.parseInt(r[3].trim()));
        View decor = SsjjFNSDK.getInstance().getActivity().getWindow().getDecorView();
        Object root = ReflectionHelpers.callInstanceMethod(decor, "getViewRootImpl");
        Object state = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.callInstanceMethod(root, "getInsetsController"), "getState");
        ReflectionHelpers.callInstanceMethod(state, "setDisplayCutout", ClassParameter.from(DisplayCutout.class,
                new DisplayCutout(Insets.of(0, rect.bottom, 0, 0), null, rect, null, null)));
        // Cleared so the window's cached insets are not reused and the next request sees the
        // cutout.
        ReflectionHelpers.setField(root, "mLastWindowInsets", null);
        System.out.println("screen cutout " + rect.toShortString());
    }
}
