package example;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.task.ChenMiTask;
import com.lanvelor.fn.common.realname.core.dialog.RealNameDialog;

import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The real-name calls: "RealName dialog;<type 1|2>;<name>;<id number>" shows the dialog, types
 * the name and ID number and presses 保存; "RealName report;<uid>;<seconds>" reports online time to
 * the stand-in server.
 */
class RealNameCalls {

    static void run(Activity act, String arg) {
        String[] a = arg.split(";", -1);
        if ("dialog".equals(a[0])) {
            dialog(act, Integer.parseInt(a[1]), a[2], a[3]);
        } else if ("report".equals(a[0])) {
            report(act, a[1], Long.parseLong(a[2]));
        } else {
            System.out.println("unknown RealName call: " + a[0]);
        }
    }

    static void dialog(Activity act, int type, String name, String id) {
        RealNameDialog dialog = new RealNameDialog(act, new RealNameDialog.DialogActions() {
            public void onSwitchAccount() { System.out.println("DialogActions.onSwitchAccount"); }
            public void onSubmit(RealNameDialog d, String n, String i) {
                System.out.println("DialogActions.onSubmit name=[" + n + "] id=[" + i + "]");
                d.showLoading();
                d.hideLoading();
            }
            public void onClose() { System.out.println("DialogActions.onClose"); }
            public void onDismiss() { System.out.println("DialogActions.onDismiss"); }
            public boolean isRealNameRequired() { return true; }
        });
        dialog.setDialogType(type);
        dialog.updateSwitchVisibility(type == 2);
        dialog.show();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("dialog type " + type + " showing=" + dialog.isShowing()
                + " 关闭 visible=" + (find(root, "关闭").getVisibility() == View.VISIBLE)
                + " 切换帐号 visible=" + (find(root, "切换帐号").getVisibility() == View.VISIBLE));
        dialog.nameInput.setText(" " + name + " ");
        dialog.idNumberInput.setText(" " + id + " ");
        find(root, "保存").performClick();
    }

    static void report(Activity act, String uid, long seconds) {
        ChenMiTask.host = StandInServer.start().url();
        final String[] got = new String[2];
        IRealResultCallback print = new IRealResultCallback() {
            public void onFail(int code, String msg) { }
            public void onSuccess(int code, String from, String type, Object data) {
                System.out.println(type + " uid=" + from + ": " + data);
                got["show_tip".equals(type) ? 1 : 0] = String.valueOf(data);
            }
        };
        new ChenMiTask(act, uid, 0, print, print).report(seconds);
        for (int i = 0; i < 100 && got[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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
