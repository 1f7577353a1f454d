/*
 * Base for the login tests. setUp starts the server, clears LoginManager's static instance by
 * reflection so each test gets a new manager, and builds a fresh activity. The shared listener
 * records each callback as a string in results and keeps the last success bundle. The helpers
 * drive the dialog by finding views by their text on the current page, while advancing the main
 * looper between steps. awaitChecks runs after every test: it waits for the check dialogs that
 * successful logins start, then dismisses them.
 */
package com.velretia.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velretia.sdk.Server;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.auth.RealNameDialog;
import com.velretia.sdk.login2.BasePanel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Fields and helpers shared by the login tests: a fresh LoginManager against the stand-in server. */
public abstract class LoginTestBase {
    Activity act;
    LoginManager lm;
    final List<String> results = new ArrayList<>();
    Bundle success;
    /** Logins in this test: each starts the real-name check, whose dialog comes later. */
    int logins;
    final SdkListener listener = new SdkListener() {
        public void onSuccess(Bundle b) {
            success = b;
            // A null bundle, as logout sends, is not a login and adds no check dialog to wait for.
            logins += b == null ? 0 : 1;
            results.add("success");
        }

        public void onFailure(int code, String msg) {
            results.add("failure " + code + " " + msg);
        }

        public void onCancel() {
            results.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        Server.start();
        // instance is static. If it were not nulled, the manager left by an earlier test would
        // carry over, together with its dialog and current page.
        Field f = LoginManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        lm = LoginManager.getInstance();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets each login's check show its dialog in this test, not in the next one, and close it with this test's window. */
    @After
    public void awaitChecks() throws InterruptedException {
        // Counts the shown dialogs whose text contains one of the check markers, and waits until
        // there is at least one per login. With logins at zero it passes at once.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().map(d -> ShadowView.innerText(d.getWindow().getDecorView()))
                .filter(t -> t.contains("提交认证") || t.contains("去验证") || t.contains("游戏时间")).count() >= logins);
        RealNameDialog.dismiss();
    }

    void grant() {
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Runs up to 1000 rounds. Each round idles the main looper by 300 ms of simulated time, then
     * sleeps 10 ms of real time so background replies can land. The final assert fails the test if
     * the condition is still false.
     */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    void login() throws Exception {
        // lastLoginTime is reset by reflection before each call, so consecutive logins in one test
        // start from the same state.
        Field f = LoginManager.class.getDeclaredField("lastLoginTime");
        f.setAccessible(true);
        f.set(lm, 0L);
        // Cleared so the waits that follow see only this login's answer.
        results.clear();
        lm.login(act, listener);
        shadowOf(getMainLooper()).idle();
    }

    void openEntry() throws Exception {
        login();
        waitFor(() -> lm.currentPage != null);
    }

    void click(String text) throws InterruptedException {
        View v = find(lm.currentPage.getView(), text);
        assertNotNull(text, v);
        v.performClick();
        // One second of looper time lets the page change or dialog caused by the click settle.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Depth-first search for a shown TextView whose whole text equals the label. The first match
     * wins and null means none was found.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    <T extends BasePanel> T page(Class<T> type) throws InterruptedException {
        // The page switch can arrive after a server reply, so this waits before casting.
        waitFor(() -> type.isInstance(lm.currentPage));
        return type.cast(lm.currentPage);
    }

    /** The text of the latest toast, or null when none has shown. */
    static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with a TextView as its view is read from that view. Any other toast falls back
        // to ShadowToast's text.
        return t == null ? null : t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
