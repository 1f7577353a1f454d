/*
 * Drives the real-name flow as both game and user. Game calls go through invoke(), whose FNBack
 * prints the answer and sets a flag, and await() then polls the main looper until that flag is set
 * or a pressed button is enabled again. User words act on the latest showing dialog from top(),
 * finding fields and buttons with find(), which matches text or hint. Each run first points
 * ChenMiTask.host at the server StandInServer.start() gives.
 */
package example;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fn.common.realname.core.chenmi.task.ChenMiTask;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The real-name calls. The game's, through FNSDK.invoke: "RealName dialog;<type 1|2>"
 * (showRealNameDialog) and "RealName report;<uid>;<seconds>[;<limit seconds>]" (reportOnlineTime;
 * "refresh" the same for refreshOnlineTime).
 * The user's, on the dialog on top: "RealName submit;<name>;<id number>" types them and taps 保存,
 * "RealName tap;<text>" taps a button (切换帐号, 关闭, 退出登录). Every FNBack is printed.
 */
class RealNameCalls {

    static void run(Activity act, String arg) {
        ChenMiTask.host = StandInServer.start().url();
        // The -1 limit keeps trailing empty fields, so a word ending in a semicolon still yields
        // its last, empty part.
        String[] a = arg.split(";", -1);
        if ("dialog".equals(a[0])) {
            invoke("showRealNameDialog", "{\"type\":" + a[1] + "}");
            View root = top();
            System.out.println("dialog showing=" + (root != null) + " 关闭 visible=" + visible(root, "关闭")
                    + " 切换帐号 visible=" + visible(root, "切换帐号"));
        } else if ("report".equals(a[0]) || "refresh".equals(a[0])) {
            // The optional fourth part adds limitTime: "report;42;300;600" sends
            // {"uid":"42","seconds":300,"limitTime":600} to reportOnlineTime.
            String limit = a.length > 3 ? ",\"limitTime\":" + a[3] : "";
            await(invoke(a[0] + "OnlineTime", "{\"uid\":\"" + a[1] + "\",\"seconds\":" + a[2] + limit + "}"), null);
        } else if ("submit".equals(a[0])) {
            View root = top();
            View save = find(root, "保存");
            if (save == null) {
                System.out.println("no real-name form shows");
                return;
            }
            ((TextView) find(root, "请输入真实姓名")).setText(" " + a[1] + " ");
            ((TextView) find(root, "请输入身份证号码")).setText(" " + a[2] + " ");
            save.performClick();
            // No FNBack belongs to this tap, so the wait ends when 保存 is enabled again or after
            // 100 rounds.
            await(null, save);
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            System.out.println((toast == null ? "" : "toast " + toast + ", ") + "dialog showing=" + (top() != null));
            // Clearing the toasts makes the next submit print only its own toast.
            ShadowToast.reset();
        } else if ("tap".equals(a[0])) {
            View button = find(top(), a[1]);
            if (button == null) {
                System.out.println("no \"" + a[1] + "\" on a showing dialog");
                return;
            }
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("dialog showing=" + (top() != null));
        } else {
            System.out.println("unknown RealName call: " + a[0]);
        }
    }

    /** The game's call; each answer is printed. Returns whether one came. */
    static boolean[] invoke(final String func, String json) {
        final boolean[] answered = {false};
        FNSDK.invoke(func, new FNParam(json), new FNBack() {
            @Override
            public void onBack(int ret, String msg, FNParam param) {
                answered[0] = true;
                System.out.println("FNBack " + func + " " + ret + " " + msg + " " + param.toJson());
            }
        });
        // One idle lets answers posted straight back arrive before the flag is returned; slower
        // ones need await().
        shadowOf(Looper.getMainLooper()).idle();
        return answered;
    }

    /** Lets the server's reply come: until an answer, or until the pressed button is enabled again. */
    static void await(boolean[] answered, View pressed) {
        // Up to 100 rounds of 50 ms, about 5 s. When answered is given, pressed is ignored, so one
        // of the two must be non-null.
        for (int i = 0; i < 100 && (answered != null ? !answered[0] : !pressed.isEnabled()); i++) {
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The showing dialog's views, or null. */
    static View top() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at; once it is dismissed, the result is null even if an
        // older dialog still shows.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    static boolean visible(View root, String text) {
        View v = root == null ? null : find(root, text);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** The view showing this text or hint. */
    static View find(View v, String text) {
        // String.valueOf turns a missing hint into "null"; the search is depth-first and returns
        // the first match.
        if (v instanceof TextView && (text.equals(((TextView) v).getText().toString())
                || text.equals(String.valueOf(((TextView) v).getHint())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
