/*
 * Drives the real-name, anti-addiction template, failure, result and pay-tip dialogs through XSDK
 * against the local test server, whose AuthRoutes settings shape the template each test receives.
 * Each dialog class keeps its current dialog in a static field. Tests wait on that field with
 * await, which runs main-looper tasks while network replies arrive. Views are found by text or
 * type through a depth-first walk of the dialog's window. setUp resets the shared static state,
 * then builds an activity and inits the SDK, so each test starts at round 1 with every dialog
 * field empty.
 */
package com.velretia.sdk.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.InitInfo;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.auth.limit.TimeLimitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AuthRoutes;
import standin.StandInServer;
import standin.XsdkRoutes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthDialogsTest {
    /**
     * An ID number the flow accepts; the failing number in the submit test differs from it only in
     * the last character.
     */
    static final String ADULT_ID = "11010519491231002X";
    Activity act;

    @Before
    public void setUp() {
        // Both hosts are taken from StandInServer.start(), the log host with LOG_PATH appended.
        ApiConfig.apiHost = StandInServer.start().url();
        ApiConfig.sdkDcsHost = StandInServer.start().url() + XsdkRoutes.LOG_PATH;
        // Round 1 gives the verify dialog its close icon, which the clear-input test relies on.
        AuthRoutes.roundSm = 1;
        SmTemplateStore.refreshCached = true;
        // Clearing the static fields keeps a dialog left by an earlier test from satisfying the
        // waits below.
        VerifyDialog.dialog = RealNameDialog.dialog = TemplateDialog.dialog = null;
        AuthFailureDialog.dialog = AuthResultDialog.dialog = null;
        act = Robolectric.buildActivity(Activity.class).setup().get();
        InitInfo info = new InitInfo();
        info.clientId = "1";
        info.clientKey = "k";
        info.channel = "test";
        // init gets no listener; the tests only need the SDK set up with this activity.
        XSDK.getInstance().init(act, info, null);
    }

    /**
     * Unlike Server.waitFor, this fails the test itself. It checks a 10 s limit before each poll,
     * runs main-looper tasks between polls, and turns an interruption into an AssertionError.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static boolean showing(Dialog d) {
        return d != null && d.isShowing();
    }

    static void views(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    static List<View> views(Dialog d) {
        List<View> all = new ArrayList<>();
        views(d.getWindow().getDecorView(), all);
        return all;
    }

    /**
     * EditText is skipped because it is a TextView too, so typed input is never taken for a label.
     * Having no match throws, so a bare call works as an assertion that the text is shown.
     */
    static View text(Dialog d, String s) {
        for (View v : views(d)) {
            if (v instanceof TextView && !(v instanceof EditText) && s.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no view with text " + s);
    }

    /**
     * Fields come back in layout order, so index 0 is the name and index 1 the ID number.
     */
    static List<EditText> inputs(Dialog d) {
        List<EditText> out = new ArrayList<>();
        for (View v : views(d)) {
            if (v instanceof EditText) {
                out.add((EditText) v);
            }
        }
        return out;
    }

    static void back(Dialog d) {
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling lets a dismissal posted by the key handling take effect before the caller checks
        // isShowing.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void templateIsFetchedCachedAndThenAnsweredFromTheCache() {
        List<VerifyResponse> got = new ArrayList<>();
        SmTemplateStore.Callback cb = new SmTemplateStore.Callback() {
            public void onSuccess(VerifyResponse r) { got.add(r); }
            public void onFailure() { fail("failure"); }
        };
        SmTemplateStore.fetchTemplate(act, cb);
        // The first fetch answers asynchronously, so nothing has arrived when fetchTemplate
        // returns.
        assertEquals(0, got.size());
        await(() -> got.size() == 1);
        assertEquals("实名认证", got.get(0).getRealNameConfig().getTitle());
        assertEquals(1, got.get(0).getRealNameConfig().getRoundSm());
        assertNotNull(SmTemplateStore.loadCachedTemplate(act));
        ApiConfig.apiHost = "http://127.0.0.1:1/"; // no server: only the cache can answer
        // With the cache filled, the answer comes back synchronously, since the size is checked
        // without waiting.
        SmTemplateStore.fetchTemplate(act, cb);
        assertEquals(2, got.size());
        assertEquals("防沉迷提示", got.get(1).getAntiAddictConfig().getTitle());
    }

    @Test
    public void testDialogClearsInputsAndCloses() {
        XSDK.getInstance().showTestDialog();
        await(() -> showing(VerifyDialog.dialog));
        Dialog d = VerifyDialog.dialog;
        EditText name = inputs(d).get(0);
        // The clear icon is the second child of the field's parent; it is hidden while the field
        // is empty and shown once it has text.
        View clear = ((ViewGroup) name.getParent()).getChildAt(1);
        assertEquals(View.GONE, clear.getVisibility());
        name.setText("张三");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", name.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        text(d, "提交认证").performClick();
        // The empty name is caught before any request, with a toast.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ViewGroup top = (ViewGroup) text(d, "实名认证").getParent();
        top.getChildAt(1).performClick(); // the close icon, shown for round_sm 1
        assertFalse(d.isShowing());
    }

    @Test
    public void authDialogRefusesEmptyFieldsAndSubmitsToTheServer() {
        XSDK.getInstance().showAuthDialog(act);
        await(() -> showing(RealNameDialog.dialog));
        Dialog form = RealNameDialog.dialog;
        List<EditText> in = inputs(form);
        View submit = text(form, "提交认证");
        submit.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        // Spaces around a name are accepted, since the next complaint is about the missing ID
        // instead.
        in.get(0).setText("  张三 ");
        submit.performClick();
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        in.get(1).setText("110105194912310021"); // wrong check digit
        submit.performClick();
        // A rejected number opens the failure dialog and a toast, but leaves the form open for
        // another try.
        await(() -> showing(AuthFailureDialog.dialog));
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        AuthFailureDialog.dismissDialog();
        in.get(1).setText(ADULT_ID);
        submit.performClick();
        await(() -> showing(AuthResultDialog.dialog));
        // A valid number closes the form and opens the result dialog with the success text.
        assertFalse(form.isShowing());
        text(AuthResultDialog.dialog, "实名认证成功，祝您游戏愉快。");
    }

    @Test
    public void submitSendsNameAndIdInTheBodyNotTheUrl() throws Exception {
        XSDK.getInstance().showAuthDialog(act);
        await(() -> showing(RealNameDialog.dialog));
        List<String> sent = new ArrayList<>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            sent.add(ex.getRequestURI() + " | " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of 0 makes HttpServer send the body chunked, so any reply length works.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("{\"code\":1,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        http.start();
        // The host is switched after the dialog is up, so the submit goes to this recording
        // server.
        ApiConfig.apiHost = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        List<EditText> in = inputs(RealNameDialog.dialog);
        in.get(0).setText("张三");
        in.get(1).setText(ADULT_ID);
        text(RealNameDialog.dialog, "提交认证").performClick();
        await(() -> !RealNameDialog.dialog.isShowing());
        http.stop(0);
        String[] urlAndBody = sent.get(0).split(" \\| ");
        // The query part must carry neither field; the form body must contain card_code with the
        // number.
        assertFalse(urlAndBody[0], urlAndBody[0].contains("card_code") || urlAndBody[0].contains("real_name"));
        assertTrue(urlAndBody[1], urlAndBody[1].contains("card_code=" + ADULT_ID));
    }

    @Test
    public void testDialogOffersRemindLaterWhenItHasNoCloseIcon() {
        // Round 0 drops the close icon and offers the text button below, which closes the dialog.
        AuthRoutes.roundSm = 0;
        XSDK.getInstance().showTestDialog();
        await(() -> showing(VerifyDialog.dialog));
        Dialog d = VerifyDialog.dialog;
        text(d, "下次提示").performClick();
        assertFalse(d.isShowing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void templateAndFailureWindowsAreAsWideAsTheirContent() {
        XSDK.getInstance().showTimeDialog();
        await(() -> showing(TemplateDialog.dialog));
        // The content view is the grandparent of the title text.
        View content = (View) text(TemplateDialog.dialog, "防沉迷提示").getParent().getParent();
        assertEquals(content.getLayoutParams().width, TemplateDialog.dialog.getWindow().getAttributes().width);
        new AuthFailureDialog().showAuthFailure(act, "x");
        content = (View) text(AuthFailureDialog.dialog, "认证失败").getParent().getParent();
        assertEquals(content.getLayoutParams().width, AuthFailureDialog.dialog.getWindow().getAttributes().width);
    }

    @Test
    public void resultDialogShowsTheTextForTheStatus() {
        // Status 2 must pick the text asserted next; the button then closes the dialog.
        XSDK.getInstance().showAuthResultDialog(2);
        await(() -> showing(AuthResultDialog.dialog));
        Dialog d = AuthResultDialog.dialog;
        text(d, "实名认证成功。您未满18周岁，游戏时长和充值将受到限制。");
        text(d, "我知道了").performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void timeDialogFillsInfoOrLogsOutAndEnds() throws Exception {
        XSDK.getInstance().showTimeDialog();
        await(() -> showing(TemplateDialog.dialog));
        text(TemplateDialog.dialog, "您今日的游戏时间已用完，请注意休息。");
        // This button closes the template and opens the real-name form.
        text(TemplateDialog.dialog, "填写实名信息").performClick();
        assertFalse(TemplateDialog.dialog.isShowing());
        await(() -> showing(RealNameDialog.dialog));

        XSDK.getInstance().showTimeDialog();
        await(() -> TemplateDialog.dialog.isShowing());
        text(TemplateDialog.dialog, "退出游戏").performClick();
        assertFalse(TemplateDialog.dialog.isShowing());
        // the logout listener ends the process a second after the logout answers
        ShadowProcess.clearKilledProcesses();
        new ExitOnResultListener(null).onSuccess(null);
        // The sleep covers the one-second delay with half a second to spare.
        Thread.sleep(1500);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void failureDialogClosesAndOpensCustomerService() {
        new AuthFailureDialog().showAuthFailure(act, "身份证号码不正确");
        Dialog d = AuthFailureDialog.dialog;
        ((ViewGroup) text(d, "认证失败").getParent()).getChildAt(1).performClick();
        assertFalse(d.isShowing());
        new AuthFailureDialog().showAuthFailure(act, "x");
        text(AuthFailureDialog.dialog, "联系客服").performClick();
        assertFalse(AuthFailureDialog.dialog.isShowing());
        // The page opens through the application, not the activity, as a VIEW intent for the API
        // host plus the helper path.
        Intent i = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(ApiConfig.apiHost + ApiConfig.myCenterHelperPath, i.getDataString());
    }

    @Test
    public void backKeyClosesEachDialogAndAShowReplacesTheOpenOne() {
        XSDK.getInstance().showTestDialog();
        await(() -> showing(VerifyDialog.dialog));
        Dialog first = VerifyDialog.dialog;
        XSDK.getInstance().showTestDialog();
        // A second show swaps in a new dialog and dismisses the first; the wait is on the field
        // changing, not on showing.
        await(() -> VerifyDialog.dialog != first);
        assertFalse(first.isShowing());
        back(VerifyDialog.dialog);
        assertFalse(VerifyDialog.dialog.isShowing());

        XSDK.getInstance().showAuthDialog(act);
        await(() -> showing(RealNameDialog.dialog));
        back(RealNameDialog.dialog);
        assertFalse(RealNameDialog.dialog.isShowing());

        XSDK.getInstance().showTimeDialog();
        await(() -> showing(TemplateDialog.dialog));
        Dialog firstTime = TemplateDialog.dialog;
        XSDK.getInstance().showTimeDialog();
        await(() -> TemplateDialog.dialog != firstTime);
        assertFalse(firstTime.isShowing());
        back(TemplateDialog.dialog);
        assertFalse(TemplateDialog.dialog.isShowing());

        // The failure dialog is shown synchronously, so no wait is needed before the checks.
        new AuthFailureDialog().showAuthFailure(act, "x");
        Dialog firstFailure = AuthFailureDialog.dialog;
        new AuthFailureDialog().showAuthFailure(act, "y");
        assertFalse(firstFailure.isShowing());
        back(AuthFailureDialog.dialog);
        assertFalse(AuthFailureDialog.dialog.isShowing());
    }

    @Test
    public void payTipsAndTheTimeLimitCountdown() {
        XSDK.getInstance().showPayTipsDialog(act);
        // With no wait, the tips dialog is taken as Robolectric's latest dialog.
        Dialog tips = ShadowDialog.getLatestDialog();
        text(tips, "支付提示");
        text(tips, "我知道了").performClick();
        assertFalse(tips.isShowing());

        TimeLimitManager.getInstance().setLeaveTime(60);
        TimeLimitManager.getInstance().setLeaveTime(120); // replaces the running countdown
        // After 119 s of main-looper time nothing shows, so the 60 s countdown was dropped; one
        // more second reaches 120 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertFalse(showing(TemplateDialog.dialog));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> showing(TemplateDialog.dialog));
    }
}
