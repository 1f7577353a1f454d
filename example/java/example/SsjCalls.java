package example;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.bralavio.ssjsdklib.EventManager;
import com.bralavio.ssjsdklib.SsjSDK;
import com.sy4399.yf5lib.MainActivity;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Unity's part for the second bridge: InitSDKLlib once (launcher activity, app icon), then
 * CallFunction(name, arg, activity) for "SsjSDK Name arg". ShowToastMsg takes only the text, so
 * Unity calls it directly, as it does EventManager.InitEvent ("SsjSDK InitEvent id@type@...#...",
 * all notices on; the armed alarms are printed). A toast is printed; on an alert the player taps
 * its first button.
 */
class SsjCalls {

    static void run(Activity act, String call) {
        SsjSDK sdk = SsjSDK.getInstance();
        // mContext stays null until the first init, so init runs only once.
        if (sdk.mContext == null) {
            // If there is no app_icon mipmap, the id is 0.
            int icon = act.getResources().getIdentifier("app_icon", "mipmap", act.getPackageName());
            sdk.InitSDKLlib(act, icon, MainActivity.class,
                    (code, json) -> System.out.println("CallBack " + code + " " + json));
        }
        // The call splits at its first space, and the argument is empty when there is none.
        String[] p = call.split(" ", 2);
        String arg = p.length > 1 ? p[1] : "";
        if (p[0].equals("ShowToastMsg")) {
            sdk.ShowToastMsg(arg);
        } else if (p[0].equals("InitEvent")) {
            EventManager.getInstance().InitEvent(act, arg, 1);
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(act.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                // The id is 0 if the extra is missing. The interval is in ms: 86400000 / 60000 =
                // 1440 min.
                System.out.println("Alarm event " + shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0)
                        + " at " + new java.util.Date(a.triggerAtTime) + (a.interval > 0 ? ", every " + a.interval / 60000 + " min" : ""));
            }
        } else if (p[0].equals("BatteryChanged")) {
            // The device reports its battery: "SsjSDK BatteryChanged level#scale".
            String[] b = arg.split("#");
            // The argument must be two integers around "#", as in "50#100". Otherwise it throws.
            act.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED)
                    .putExtra("level", Integer.parseInt(b[0])).putExtra("scale", Integer.parseInt(b[1])));
        } else if (p[0].equals("LeaveAndFireAlarms")) {
            // The player leaves the game (its process goes to the background) and every armed
            // reminder alarm goes off now; the posted notifications are printed.
            android.app.ActivityManager.RunningAppProcessInfo proc = new android.app.ActivityManager.RunningAppProcessInfo();
            proc.processName = act.getPackageName();
            // Marked cached, so a look at the running processes finds the game out of the
            // foreground.
            proc.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf(act.getSystemService(android.app.ActivityManager.class)).setProcesses(java.util.Collections.singletonList(proc));
            ShadowAlarmManager alarms = shadowOf(act.getSystemService(AlarmManager.class));
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                // Every armed alarm is fired, in the list's order.
                alarms.fireAlarm(a);
            }
            // Runs the work the alarms posted before the notifications are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (android.service.notification.StatusBarNotification n
                    : act.getSystemService(android.app.NotificationManager.class).getActiveNotifications()) {
                System.out.println("Notification " + n.getId() + ": " + n.getNotification().extras.getString(android.app.Notification.EXTRA_TITLE)
                        + " / " + n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
        } else {
            sdk.CallFunction(p[0], arg, act);
        }
        // Runs the posted work before the toast and dialog are checked.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast " + ShadowToast.getTextOfLatestToast());
            // Reset so the next call does not print this toast again.
            ShadowToast.reset();
        }
        // the latest dialog may be the input overlay (SelfDiag), which has no buttons to tap
        android.app.Dialog latest = ShadowAlertDialog.getLatestDialog();
        if (latest instanceof AlertDialog && latest.isShowing()) {
            AlertDialog d = (AlertDialog) latest;
            System.out.println("Alert " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage()
                    + ", tap " + d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            // The player's answer is always the positive button.
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }
}
