/*
 * Runs one scripted Auth step. It either opens an XSDK dialog, moves the time limit and the main
 * looper clock forward, or acts as the user on the dialog on top: it fills the EditTexts and
 * submits, taps by text, or presses back. The dialog on top is captured before the step. The wait
 * loop afterwards compares against it to notice a new screen. After the wait it prints any toast,
 * the next started activity and a one-line dump of the top dialog's visible text views, found
 * through topDialog, views and collect.
 */
package example;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velretia.sdk.XSDK;
import com.velretia.sdk.auth.limit.TimeLimitManager;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's real-name and anti-addiction calls (after "XSDK init"): "Auth showAuthDialog",
 * "Auth showTestDialog", "Auth showAuthResultDialog N", "Auth showTimeDialog",
 * "Auth showPayTipsDialog"; "Auth leaveTime N" is the login check's TimeLimitManager.setLeaveTime
 * (the clock is then run N seconds on). The player's part: "Auth submit name;id" fills the open
 * form and presses its submit button, "Auth tap Text" taps a button, "Auth back" presses back.
 * Each call prints the toasts and the dialog then on top.
 */
class AuthCalls {

    static void run(Activity act, String arg) {
        // The appended space makes split always return two parts, so p[1] exists for a bare word:
        // "showTestDialog" gives ["showTestDialog", ""], "leaveTime 30" gives what = "30".
        String[] p = (arg + " ").split(" ", 2);
        String what = p[1].trim();
        XSDK sdk = XSDK.getInstance();
        // May be null when nothing shows; then "submit" and "tap" find no views, and "back"
        // throws.
        Dialog top = topDialog();
        switch (p[0]) {
            case "showAuthDialog": sdk.showAuthDialog(act); break;
            case "showTestDialog": sdk.showTestDialog(); break;
            case "showAuthResultDialog": sdk.showAuthResultDialog(Integer.parseInt(what)); break;
            case "showTimeDialog": sdk.showTimeDialog(); break;
            case "showPayTipsDialog": sdk.showPayTipsDialog(act); break;
            case "leaveTime":
                TimeLimitManager.getInstance().setLeaveTime(Integer.parseInt(what));
                // idleFor moves the main looper's clock N seconds on and runs the delayed messages
                // due in that span, so timed checks fire without real waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Integer.parseInt(what)));
                break;
            case "submit":
                List<View> all = views(top);
                // The extra ";" and limit -1 keep empty fields: "Li;123" gives ["Li","123",""].
                // Fields go to EditTexts in view-tree order; more EditTexts than fields throws
                // ArrayIndexOutOfBoundsException.
                String[] in = (what + ";").split(";", -1);
                int n = 0;
                for (View v : all) {
                    if (v instanceof EditText) {
                        ((EditText) v).setText(in[n++]);
                    }
                }
                for (View v : all) {
                    // The first Button in tree order not labelled 下次提示 is treated as submit; break
                    // limits it to one click.
                    if (v instanceof Button && !"下次提示".contentEquals(((Button) v).getText())) {
                        v.performClick();
                        break;
                    }
                }
                break;
            case "tap":
                for (View v : views(top)) {
                    // Unlike submit, every matching TextView is clicked, not only the first.
                    if (v instanceof TextView && what.contentEquals(((TextView) v).getText())) {
                        v.performClick();
                    }
                }
                break;
            case "back":
                // Dialog's default back handling acts on the up event only after it has tracked
                // the down, so both are sent.
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            default: System.out.println("unknown Auth call: " + p[0]);
        }
        // The template and the submit go to the stand-in server; wait for a reply to change the screen.
        long end = System.currentTimeMillis() + 5000;
        // Ends when the top dialog changes (also to null), a toast appears, or 5 s pass; each
        // round runs queued main-looper work and pauses so replies from other threads can arrive.
        while (topDialog() == top && ShadowToast.getLatestToast() == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // Runs work posted by the last reply before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast " + ShadowToast.getTextOfLatestToast());
            // Clearing the toast lets the next call's wait start with none.
            ShadowToast.reset();
        }
        // getNextStartedActivity removes the intent it returns, so each started activity prints
        // once.
        android.content.Intent opened = shadowOf(act.getApplication()).getNextStartedActivity();
        if (opened != null) {
            System.out.println("Opened " + opened.getAction() + " " + opened.getDataString());
        }
        Dialog d = topDialog();
        if (d == null) {
            System.out.println("No dialog showing");
            return;
        }
        StringBuilder sb = new StringBuilder("Dialog");
        for (View v : views(d)) {
            if (v instanceof TextView && v.isShown()) {
                String t = ((TextView) v).getText().toString();
                // Button and EditText are tested before the plain case because both extend
                // TextView. A dialog might print as "Dialog Title {|Name} [OK]"; empty plain texts
                // are dropped.
                sb.append(v instanceof EditText ? " {" + t + "|" + ((EditText) v).getHint() + "}" : v instanceof Button ? " [" + t + "]" : t.isEmpty() ? "" : " " + t);
            }
        }
        System.out.println(sb);
    }

    /** The newest dialog still showing. */
    static Dialog topDialog() {
        // The list keeps dismissed dialogs in show order, so the scan runs from the end for the
        // newest still showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    static List<View> views(Dialog d) {
        List<View> out = new ArrayList<>();
        if (d != null) {
            // Pre-order walk of the decor view, parents before children; a null dialog yields an
            // empty list.
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the wait loop still ends only on its own conditions.
            Thread.currentThread().interrupt();
        }
    }
}
