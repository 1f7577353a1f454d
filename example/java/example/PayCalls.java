/*
 * Drives the XSDK pay flow in a Robolectric run, one command per call, and keeps the pay screen in
 * the static screen controller between commands. A money command builds a ProductInfo, calls
 * XSDK.pay, and then open() turns the activity the game started into a HostActivity controller and
 * prints its texts. The pick and close commands work on that same controller, so a pay call that
 * opened a screen must come first. click() taps by exact text, wait() polls the main looper, and
 * print() and collect() list the visible TextViews.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.ProductInfo;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.activity.HostActivity;
import com.velretia.sdk.ui.ResUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's pay calls, against the stand-in server:
 * "Pay <money> <product>" (XSDK.pay,
 * prints the pay screen), "Pay pick <channel>" (the user picks a channel, its cashier page opens,
 * and the app goes to the background and back: MainActivity's lifecycle; prints the result page),
 * "Pay close" (back, then leave).
 */
class PayCalls {
    /**
     * Set only by open() and read by pick and close; it stays null until a pay call has started a
     * HostActivity, and each opened screen replaces it.
     */
    private static ActivityController<HostActivity> screen;

    static void run(Activity game, String arg) {
        try {
            call(game, arg);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void call(Activity game, String arg) throws Exception {
        // Every command first points the SDK's API host at the server StandInServer.start() gives,
        // so replies come from it whichever command runs first.
        ApiConfig.apiHost = StandInServer.start().url();
        // Splits at the first space only, so "6 Gem pack" gives a[0]="6" and a[1]="Gem pack", and
        // a lone word leaves a one-element array.
        String[] a = arg.split(" ", 2);
        if (a[0].equals("pick")) {
            HostActivity host = screen.get();
            click(host, a[1]);
            // Waits until the pay screen has either started the cashier for a result or begun
            // finishing; the check below tells which happened.
            wait(() -> shadowOf(host).peekNextStartedActivityForResult() != null || host.isFinishing());
            if (shadowOf(host).peekNextStartedActivityForResult() == null) {
                System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                return;
            }
            System.out.println("cashier: " + shadowOf(host).getNextStartedActivityForResult().intent.getDataString());
            // Clears the leftover started intents so that open() below sees only what the screen
            // starts after it comes back.
            shadowOf(host).clearNextStartedActivities();
            // the cashier page covers the pay screen; the app goes to the background and back
            screen.pause();
            HostExample.game.pause().stop().restart().resume();
            // Passes host as the source, so the next activity started by the pay screen, not by
            // the game, becomes the new screen.
            open(game, host);
        } else if (a[0].equals("close")) {
            screen.get().onBackPressed();
            click(screen.get(), "离开");
            print(screen.get());
        } else {
            ProductInfo p = new ProductInfo();
            p.money = Integer.parseInt(a[0]);
            p.productName = a.length > 1 ? a[1] : "";
            p.callbackInfo = "example";
            XSDK.getInstance().pay(game, p, new SdkListener() {
                public void onSuccess(Bundle b) { System.out.println("SdkListener onSuccess"); }
                public void onFailure(int code, String msg) { System.out.println("SdkListener onFailure " + code + " " + msg); }
                public void onCancel() { System.out.println("SdkListener onCancel"); }
            });
            open(game, game);
        }
    }

    /** Opens the pay screen that the activity started, and prints it once it has loaded. */
    private static void open(Activity game, Activity from) throws Exception {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        // The game's queue is cleared even when from is the host, so old game intents never reach
        // a later open().
        shadowOf(game).clearNextStartedActivities();
        // With no intent, screen keeps its previous controller and nothing is printed.
        if (intent == null) {
            return;
        }
        screen = Robolectric.buildActivity(HostActivity.class, intent).setup();
        HostActivity host = screen.get();
        // Ready once a tv_money or tv_title view exists or the screen is finishing; after 300
        // polls print runs anyway.
        wait(() -> host.findViewById(ResUtil.getId("tv_money")) != null
                || host.findViewById(ResUtil.getId("tv_title")) != null || host.isFinishing());
        print(host);
    }

    private static void print(Activity host) {
        StringBuilder out = new StringBuilder("pay screen" + (host.isFinishing() ? " (closed)" : "") + ":");
        ArrayList<View> views = new ArrayList<>();
        collect(host.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v.isShown() && ((TextView) v).getText().length() > 0) {
                out.append(" [").append(((TextView) v).getText()).append("]");
            }
        }
        System.out.println(out);
    }

    private static void collect(View v, ArrayList<View> into) {
        // A TextView ends the descent, and Buttons and EditTexts are collected too, being TextView
        // subclasses.
        if (v instanceof TextView) {
            into.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private static void click(Activity host, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by case-insensitive containment, so the loop below keeps only
        // an exact match.
        host.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                // A label that is not clickable passes the tap to its parent, for rows that hold a
                // text.
                View target = v.isClickable() ? v : (View) v.getParent();
                target.performClick();
                return;
            }
        }
        System.out.println("no \"" + text + "\" on the pay screen");
    }

    private static void wait(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of a 10 ms sleep plus a looper idle, about 3 s, so replies from other
        // threads can post back.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One final idle runs tasks posted by the last change, even when the condition was already
        // true at the start.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
