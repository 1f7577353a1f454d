/*
 * Handles the phone-login, phone-registration, saved-account and device words by working the login
 * view through the helpers imported from LoginCalls, such as content(), tap(), type() and find().
 * regPhone carries the number from phonereg to regdone, so regdone needs phonereg first unless it
 * is given a code. sendCode and submit tap a button and then poll until the screen or the
 * LoginCalls state shows a reaction. Recursive helpers find the account list, its arrow button and
 * the names in it. printDialogs reports each non-alert, non-login dialog once, using the printed
 * set.
 */
package example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.HashSet;
import java.util.Set;

import standin.LoginRoutes;

import static example.LoginCalls.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone words of "Login ..." (see LoginCalls): "phone PHONE" (the phone page: types the
 * number, taps 获取验证码), "smscode [CODE]" (types the code, by default the one the stand-in
 * printed, taps 登录), "phonereg PHONE" (帐号登录 → 注册帐号 → 手机号注册, ticks the agreement, 下一步),
 * "regdone PWD [CODE]" (完成注册), "sendsms" (taps 前往发送短信, prints what the SMS app sent),
 * "accounts" / "pick NAME" / "delete NAME" / "forgot" (the saved-account drop-down and the
 * forgot-password link). Server and device: "smsgateway down|up" (the stand-in can't send codes),
 * "busybgp" (the next auto-login answers busy with a URL on the bgp line), "emulator" (the device
 * looks like an emulator).
 */
class PhoneCalls {
    /**
     * Dialogs printDialogs has already reported; add() returning false is what skips a dialog on
     * later calls.
     */
    private static final Set<Dialog> printed = new HashSet<>();
    /**
     * The number typed by the last phonereg, used to look up the registration code when regdone
     * gets none.
     */
    private static String regPhone = "";

    static void run(Activity act, String[] p) {
        switch (p[0]) {
            case "phone":
                // 其他方式登录 is tapped only when present, and 手机号登录 only when the code field is
                // absent, so repeating the word on the phone page skips both taps.
                if (find(content(), "其他方式登录") != null) {
                    tap("其他方式登录");
                }
                if (find(content(), "请输入短信验证码") == null) {
                    tap("手机号登录");
                }
                type("请输入手机号", p[1]);
                // After a first code the button reads 重新获取; when neither label is found, the
                // countdown text has taken its place.
                String send = find(content(), "重新获取") != null ? "重新获取" : "获取验证码";
                if (find(content(), send) == null) {
                    System.out.println("send-code button: still counting down from the last code");
                    break;
                }
                sendCode(act, send, "请输入短信验证码");
                break;
            case "smscode":
                String phone = field("请输入手机号").getText().toString();
                // Without a code argument, the code comes from LoginRoutes.lastCode under "login"
                // for the number now in the phone field.
                type("请输入短信验证码", p.length > 1 ? p[1] : LoginRoutes.lastCode("login", phone));
                submit(act, "登录");
                break;
            case "phonereg":
                if (find(content(), "其他方式登录") != null) {
                    tap("其他方式登录");
                }
                tap("帐号登录");
                tap("注册帐号");
                tap("手机号注册");
                type("请输入手机号", p[1]);
                regPhone = p[1];
                tick("我已阅读并同意《隐私协议》");
                sendCode(act, "下一步", "请设定密码（6-20个字符）");
                break;
            case "regdone":
                // The password comes first and the optional code second; without a code, the
                // registration code for regPhone is used.
                type("请输入短信验证码", p.length > 2 ? p[2] : LoginRoutes.lastCode("reg", regPhone));
                type("请设定密码（6-20个字符）", p[1]);
                submit(act, "完成注册");
                break;
            case "sendsms":
                tap("前往发送短信");
                // Reads the last text message the shadow SmsManager recorded; null means none was
                // sent.
                ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
                System.out.println(sms == null ? "no SMS sent" : "the SMS app sent \"" + sms.getText() + "\" to " + sms.getDestinationAddress());
                break;
            case "accounts":
                ImageButton arrow = arrow(content());
                if (arrow == null) {
                    System.out.println("no saved accounts");
                    break;
                }
                System.out.println("user taps the arrow");
                arrow.performClick();
                idle();
                printNames(content());
                break;
            case "pick":
            case "delete":
                // When the drop-down list is missing or hidden, the accounts word runs first to
                // open it.
                if (list(content()) == null || !list(content()).isShown()) {
                    run(act, new String[]{"accounts"});
                }
                // The row is the parent of the TextView holding the name; picking taps the row,
                // and deleting taps the row's child at index 1.
                View row = (View) find(list(content()), p[1]).getParent();
                System.out.println("user taps " + (p[0].equals("pick") ? p[1] : "删除 by " + p[1]));
                (p[0].equals("pick") ? row : ((ViewGroup) row).getChildAt(1)).performClick();
                idle();
                if (p[0].equals("delete")) {
                    // The delete confirmation is answered with its positive button, and the phone
                    // field is then printed to show which number is left.
                    System.out.println("message box: " + shadowOf(alert()).getMessage() + " (the user taps 确定)");
                    alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    idle();
                }
                System.out.println("phone field: " + field("请输入手机号").getText());
                break;
            case "forgot":
                tap("忘记密码");
                Intent web = shadowOf(act).getNextStartedActivity();
                System.out.println("started " + web.getComponent().getShortClassName() + " urltag=" + web.getStringExtra("urltag"));
                break;
            case "smsgateway":
                // Any word other than down brings the gateway back up.
                LoginRoutes.smsGatewayDown = p[1].equals("down");
                System.out.println("the stand-in's SMS gateway is " + p[1]);
                break;
            case "busybgp":
                LoginRoutes.busyReplies = 1;
                LoginRoutes.busyOnBgp = true;
                System.out.println("the next auto-login answers busy, naming the bgp line's URL");
                break;
            case "emulator":
                // Sets Build.FINGERPRINT through the shadow, which the SDK reads when it checks
                // the device.
                ShadowBuild.setFingerprint("generic/sdk_gphone/generic:11/RSR1/1:userdebug/dev-keys");
                System.out.println("the device is an emulator");
                break;
        }
    }

    private static void sendCode(Activity act, String button, String nextHint) {
        // Counts toasts before the tap, so a toast already present does not end the wait.
        int before = toasts(act).size();
        tap(button);
        // Ends on a new toast, an alert, the resend countdown, the 前往发送短信 link, or the next page's
        // field showing. && binds tighter than ||, so the field test is skipped only for 获取验证码,
        // whose code field already shows on the phone page and would end the wait at once.
        waitFor(() -> toasts(act).size() > before || alert() != null
                || find(content(), "重新发送(60)") != null || find(content(), "前往发送短信") != null
                || find(content(), nextHint) != null && find(content(), nextHint).isShown() && !button.equals("获取验证码"));
        TextView send = find(content(), "重新发送(60)");
        // Reports the countdown text if present, else the SMS link, else 获取验证码.
        System.out.println("send-code button: " + (send != null ? send.getText() : find(content(), "前往发送短信") != null ? "前往发送短信" : "获取验证码"));
    }

    private static void submit(Activity act, String button) {
        tap(button);
        // Ends once LoginCalls marks an answer, an alert appears or loading stops.
        waitFor(() -> answered || alert() != null || !loading());
        // the checks after a login answer a moment later
        for (int i = 0; answered && i < 20; i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static EditText field(String hint) {
        return (EditText) find(content(), hint);
    }

    private static ImageButton arrow(View v) {
        // The first visible ImageButton in depth-first order is taken as the drop-down arrow.
        if (v instanceof ImageButton && v.isShown()) {
            return (ImageButton) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageButton hit = arrow(((ViewGroup) v).getChildAt(i));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first ListView found, whether shown or not; callers check isShown themselves.
     */
    private static android.widget.ListView list(View v) {
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView hit = list(((ViewGroup) v).getChildAt(i));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static void printNames(View v) {
        if (v instanceof android.widget.ListView) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View row = ((ViewGroup) v).getChildAt(i);
                // Each row's first child is read as its name; only rows the ListView has laid out
                // are children here.
                System.out.println("saved account: " + ((TextView) ((ViewGroup) row).getChildAt(0)).getText());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printNames(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The dialogs opened over the game since the last call (real name, anti-addiction, device check). */
    static void printDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Skips AlertDialogs, dialogs that isLogin recognises as the login view, and any
            // dialog already in printed.
            if (d.isShowing() && !(d instanceof AlertDialog) && !isLogin(d.getWindow().getDecorView()) && printed.add(d)) {
                System.out.println("dialog shows: " + texts(d.getWindow().getDecorView()).trim());
            }
        }
    }

    private static String texts(View v) {
        // EditTexts are left out, so typed input is not printed; each visible text ends with " |
        // ", and printDialogs trims the last separator.
        if (v instanceof TextView && !(v instanceof EditText) && v.isShown()) {
            return ((TextView) v).getText() + " | ";
        }
        String all = "";
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all += texts(((ViewGroup) v).getChildAt(i));
            }
        }
        return all;
    }
}
