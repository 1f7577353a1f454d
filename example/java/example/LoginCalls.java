package example;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.XSDK;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.XsdkRoutes;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's login calls and the user's taps in the login dialog:
 * "Login permissions grant|deny" (the user's answer to the permission requests), "Login login"
 * (XSDK.login), "Login register NAME PWD" (quick registration, then "进入游戏"),
 * "Login password NAME PWD" (the account page), "Login back" (the page's back button),
 * "Login cancel" (two quick back presses), "Login logout" (XSDK.logout).
 * A word waits (up to 30 s) for the view it acts on and for the reply to the request it makes.
 * Prints what the listener gets, the tips shown and the page the dialog shows.
 */
class LoginCalls {
    /**
     * Set by the listener and cleared at the start of every call, so it reflects only this call's
     * answer.
     */
    static boolean answered;
    static long lastLogin;

    static final SdkListener LISTENER = new SdkListener() {
        public void onSuccess(Bundle bundle) {
            answered = true;
            System.out.println("login listener onSuccess " + bundle);
        }

        public void onFailure(int errorCode, String errorMsg) {
            answered = true;
            System.out.println("login listener onFailure " + errorCode + " " + errorMsg);
        }

        public void onCancel() {
            answered = true;
            System.out.println("login listener onCancel");
        }
    };

    static void run(Activity act, String arg) {
        StandInServer server = StandInServer.start();
        ApiConfig.apiHost = server.url();
        ApiConfig.sdkDcsHost = server.url() + XsdkRoutes.LOG_PATH;
        com.velretia.sdk.utils.EncryptUtil.KEY = standin.LoginRoutes.publicKey();
        String[] p = arg.trim().split(" ");
        answered = false;
        // Toasts are counted first, so only the ones this call shows are printed.
        int toastsBefore = toasts(act).size();
        // Words that act on the login dialog become a no-op when it does not show. smsgateway,
        // busybgp and emulator are not on this list and run anyway.
        if (dialog() == null && java.util.Arrays.asList("register", "password", "back", "cancel", "phone", "smscode",
                "phonereg", "regdone", "sendsms", "accounts", "pick", "delete", "forgot").contains(p[0])) {
            System.out.println("no login dialog shows");
            p[0] = "";
        }
        switch (p[0]) {
            case "":
                break;
            case "permissions":
                String[] all = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION};
                // A second word is required; anything but "grant" denies all three permissions.
                if (p[1].equals("grant")) {
                    shadowOf(act.getApplication()).grantPermissions(all);
                } else {
                    shadowOf(act.getApplication()).denyPermissions(all);
                }
                System.out.println("the user will " + p[1] + " the permissions");
                return;
            case "login":
                // LoginManager ignores a login within 1.5 s of the last one
                try {
                    // The next login waits until 1.6 s after the last one: with the last at 10,000
                    // ms and now 10,500, this sleeps 1,100 ms. An interrupt skips the login.
                    Thread.sleep(Math.max(0, lastLogin + 1600 - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    return;
                }
                lastLogin = System.currentTimeMillis();
                XSDK.getInstance().login(act, LISTENER);
                android.content.Intent next = shadowOf(act).peekNextStartedActivity();
                // peek leaves the intent queued, and the get below takes it off once it is known
                // to be the grant screen.
                if (next != null && next.getComponent().getClassName().endsWith("GrantActivity")) {
                    // denied: the system's permission screen answers "deny", the settings prompt "cancel"
                    android.content.Intent grant = shadowOf(act).getNextStartedActivity();
                    // -1 is the platform's PERMISSION_DENIED, so only READ_PHONE_STATE is
                    // answered, and answered as denied.
                    com.velretia.sdk.grant.PermissionHelper.getInstance().onRequestPermissionsResult(act,
                            grant.getIntExtra(com.velretia.sdk.grant.PermissionHelper.REQUEST_CODE_EXTRA, -1),
                            new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
                    idle();
                    tap(alert(), "取消");
                }
                waitFor(() -> answered || page() != null);
                break;
            case "register":
                // The chain stops at the first view that never shows. Each step waits up to 30 s
                // first.
                if (!(tap("一键注册") && type("请输入用户名（3-20位字母或数字）", p[1])
                        && type("请设定密码（6-20位字母或数字）", p[2]) && tick("我已阅读并同意《隐私协议》") && tap("注册并登录"))) {
                    break;
                }
                // the reply: the 注册成功 page, or a tip or message box on the form
                waitFor(() -> answered || alert() != null || !loading());
                if (find(content(), "注册成功") != null && find(content(), "进入游戏") != null) {
                    // The page's text is the first child of the row that holds 进入游戏.
                    System.out.println("page shows: " + ((TextView) ((ViewGroup) ((View) find(content(), "进入游戏").getParent())).getChildAt(0)).getText());
                    tap("进入游戏");
                }
                break;
            case "password":
                if (find(content(), "其他方式登录") != null) {
                    tap("其他方式登录");
                }
                // 帐号登录 is tapped only while no password field shows, since it is also the title of
                // the page that has one.
                if (find(content(), "帐号登录") != null && find(content(), "请输入密码") == null) {
                    tap("帐号登录");
                }
                if (type("请输入用户名", p[1]) && type("请输入密码", p[2]) && tap("登录")) {
                    waitFor(() -> answered || alert() != null || !loading());
                }
                break;
            case "back":
                if (find(content(), "返回") == null) {
                    System.out.println("the page has no back button (a first page)");
                    break;
                }
                tap("返回");
                break;
            case "cancel":
                Dialog login = dialog();
                // Two back presses in a row, as the user would press to cancel.
                login.onBackPressed();
                login.onBackPressed();
                break;
            case "logout":
                XSDK.getInstance().logout(act, LISTENER);
                break;
            case "phone":
            case "smscode":
            case "phonereg":
            case "regdone":
            case "sendsms":
            case "accounts":
            case "pick":
            case "delete":
            case "forgot":
            case "smsgateway":
            case "busybgp":
            case "emulator":
                PhoneCalls.run(act, p);
                break;
            default:
                System.out.println("unknown Login call: " + p[0]);
        }
        idle();
        // A message box left open is closed with its negative button when that shows, or else with
        // the positive one.
        if (alert() != null) {
            android.widget.Button no = alert().getButton(AlertDialog.BUTTON_NEGATIVE);
            android.widget.Button b = no != null && no.isShown() ? no : alert().getButton(AlertDialog.BUTTON_POSITIVE);
            System.out.println("message box: " + shadowOf(alert()).getMessage() + " (the user taps " + b.getText() + ")");
            b.performClick();
        }
        String last = "";
        java.util.List<Toast> toasts = toasts(act);
        for (Toast t : toasts.subList(toastsBefore, toasts.size())) {
            // a text toast keeps its text to itself; the latest one is read below
            String tip = t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
                    : t == ShadowToast.getLatestToast() ? ShadowToast.getTextOfLatestToast() : "";
            // A tip that repeats the one before it is printed once.
            if (!tip.isEmpty() && !tip.equals(last)) {
                System.out.println("tip: " + tip);
            }
            last = tip;
        }
        PhoneCalls.printDialogs();
        System.out.println("login dialog: " + (page() == null ? "closed" : "shows " + page()));
    }

    /** Every toast shown so far, the SDK's floating tips among them. */
    static java.util.List<Toast> toasts(Activity act) {
        return shadowOf(act.getApplication()).getShownToasts();
    }

    /** The login dialog, also when a message box or a check's dialog shows over it. */
    static Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Newest first, so the login dialog is found even under a message box or a check's
            // dialog.
            if (shown.get(i).isShowing() && isLogin(shown.get(i).getWindow().getDecorView())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The newest message box that shows, also under another dialog, or null. */
    static AlertDialog alert() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** True when the view is (or holds) the login dialog's root. */
    static boolean isLogin(View v) {
        // The dialog's root is recognized only by the class's simple name.
        if (v.getClass().getSimpleName().equals("FullScreenFrameLayout")) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (isLogin(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True while the login dialog shows its loading layer (a request is under way). */
    static boolean loading() {
        for (String text : new String[]{"登录中...", "注册中...", "验证中..."}) {
            if (find(content(), text) != null) {
                return true;
            }
        }
        return false;
    }

    static View content() {
        return dialog() == null ? null : dialog().getWindow().getDecorView();
    }

    /** The title of the page that the login dialog shows. */
    static String page() {
        for (String title : new String[]{"欢迎", "帐号登录", "快速注册", "用户注册", "注册成功", "手机号登录", "手机号注册"}) {
            // The title must sit directly in a FrameLayout; the same text elsewhere, such as a
            // button labelled 帐号登录, does not count. The first title in this list that matches
            // wins.
            if (find(content(), title) != null && find(content(), title).getParent() instanceof android.widget.FrameLayout) {
                return "\"" + title + "\"";
            }
        }
        return null;
    }

    static TextView find(View v, String text) {
        // Hidden views and everything under them are skipped, and a null root, meaning no dialog,
        // finds nothing.
        if (v == null || !v.isShown()) {
            return null;
        }
        // An EditText also matches by its hint, which is how empty input fields are found.
        if (v instanceof TextView && (text.equals(((TextView) v).getText().toString())
                || v instanceof EditText && text.equals(String.valueOf(((EditText) v).getHint())))) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The view of the login dialog that shows the text, once its page shows it (up to 30 s), or null. */
    static TextView await(String text) {
        waitFor(() -> find(content(), text) != null);
        TextView v = find(content(), text);
        if (v == null) {
            System.out.println("the login dialog shows no " + text);
        }
        return v;
    }

    static void tap(Dialog d, String text) {
        System.out.println("user taps " + text);
        // There is no wait here; a text the dialog lacks throws NullPointerException.
        find(d.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** Taps the view of the text once it shows; false if it never does. */
    static boolean tap(String text) {
        TextView v = await(text);
        if (v != null) {
            System.out.println("user taps " + text);
            v.performClick();
            idle();
        }
        return v != null;
    }

    static boolean type(String hint, String text) {
        TextView v = await(hint);
        if (v != null) {
            v.setText(text);
        }
        return v != null;
    }

    /** Ticks the check box of the text. */
    static boolean tick(String text) {
        TextView v = await(text);
        if (v != null) {
            ((CheckBox) v).setChecked(true);
        }
        return v != null;
    }

    static void idle() {
        // Each idle moves the looper's clock 1 s on while waitFor sleeps only 50 ms of real time.
        // Delayed tasks therefore run far ahead of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the main looper run the replies, up to 30 s. */
    static void waitFor(BooleanSupplier done) {
        // The 30 s limit is in real time, not on the looper's clock.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
