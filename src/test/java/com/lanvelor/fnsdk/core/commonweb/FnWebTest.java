/*
 * Robolectric tests that drive the SDK's web features through FNSDK.invoke, as a game would, and
 * then inspect the dialogs, WebViews and activities the SDK creates. Before each test, launch
 * starts a local HTTP server, points FNCaptchaProvider's static page URL and API host at it, and
 * builds MainActivity. call records every callback into backs and returns the newest one, so tests
 * read results from its return value and also by index into backs. The captcha test plays the
 * page's script by hand: it fetches the page, queries the server's check endpoint, and feeds the
 * replies into the JavaScript bridge.
 */
package com.lanvelor.fnsdk.core.commonweb;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.common.fn.web.LoginDialog;
import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;
import com.lanvelor.fnsdk.core.commonweb.captcha.FNCaptchaProvider;
import com.lanvelor.fnsdk.core.commonweb.popweb.PopFNWebActivity;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.sy4399.yf5lib.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FnWebTest {

    MainActivity act;
    StandInServer server;
    /**
     * Every callback of the current test in arrival order, each as {code, message, values map};
     * JUnit builds a new instance per test, so it starts empty and tests can index it from zero.
     */
    final List<Object[]> backs = new ArrayList<>();

    @Before
    public void launch() {
        server = StandInServer.start();
        // These fields are static, so each test re-points them at its own server instance.
        FNCaptchaProvider.captchaPageUrl = server.url() + "captcha/page";
        FNCaptchaProvider.apiHost = server.url();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** FNSDK.invoke as the game makes it; server calls are waited for up to 5 s. */
    Object[] call(String func, String json) {
        // The size before the call tells a callback from this call apart from earlier ones.
        int before = backs.size();
        FNSDK.invoke(func, new FNParam(json), (ret, msg, p) -> backs.add(new Object[]{ret, msg, p.getValues()}));
        // Running queued main-looper work is what delivers callbacks that the SDK posts rather
        // than calls directly.
        shadowOf(Looper.getMainLooper()).idle();
        // Only these two functions wait on the server, so only they get the polling loop; the
        // local shadows the server field.
        boolean server = func.equals("userJudge") || func.equals("captchaSecondVerify");
        // Keeps idling until a new callback arrives or 5000 ms pass; a call that never answers
        // leaves backs unchanged.
        for (long t = System.currentTimeMillis(); server && backs.size() == before && System.currentTimeMillis() - t < 5000; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null means no callback yet, as with showCaptcha, which answers only after the page
        // reports an outcome.
        return backs.size() > before ? backs.get(backs.size() - 1) : null;
    }

    /**
     * Depth-first, parent before children, so index 0 is the first match in that order.
     */
    static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    static WebView webOf(Dialog d) {
        // Throws IndexOutOfBoundsException when the dialog holds no WebView.
        return find(d.getWindow().getDecorView(), WebView.class).get(0);
    }

    /**
     * A plain GET read whole as UTF-8, standing in for the page script's own requests.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void pageReachesFnsdkThroughFuncFN() {
        call("showWebViewByUrl", "{\"url\":\"" + server.url() + "popweb/page\",\"showCloseBtn\":\"false\"}");
        WebView web = webOf(ShadowDialog.getLatestDialog());
        assertEquals(server.url() + "popweb/page", shadowOf(web).getLastLoadedUrl());
        // With showCloseBtn "false" the dialog contains no TextView at all.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).isEmpty());
        FNJSLib js = (FNJSLib) shadowOf(web).getJavascriptInterface(FNJSLib.NAME);
        assertTrue(js.isSupport("showCaptcha"));
        assertFalse(js.isSupport("noSuchFunc"));
        // An empty id is rejected like a missing one, and the error comes back as a call to the
        // named JS function with code, message and a JSON params string.
        js.invoke("showCaptcha", "{\"id\":\"\"}", "onFn");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onFn(1,\"params id is null\",\"{}\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void captchaOutcomesReachTheGame() throws Exception {
        // Opening the captcha gives no callback; each outcome arrives later through the bridge.
        assertNull(call("showCaptcha", "{\"id\":\"c1\"}"));
        Dialog d = ShadowDialog.getLatestDialog();
        WebView web = webOf(d);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.url() + "captcha/page?id=c1", url);
        LoginDialog.CaptchaBridge page = (LoginDialog.CaptchaBridge) shadowOf(web).getJavascriptInterface(LoginDialog.JS_NAME);
        // what the page's script does: the check, then the report
        String html = get(url);
        // The page carries the challenge and its correct code as data attributes: group 1 is the
        // challenge, group 2 the right answer.
        Matcher m = Pattern.compile("data-challenge=\"(.*?)\" data-code=\"(.*?)\"").matcher(html);
        assertTrue(m.find());
        // Answer "x" is wrong, and the server's reply supplies the code and verifyTimes passed on
        // below.
        JSONObject wrong = new JSONObject(get(server.url() + "captcha/check?challenge=" + m.group(1) + "&answer=x"));
        page.onVerifyFailed(wrong.getInt("code"), "" + wrong.get("verifyTimes"), wrong.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // A failed attempt reports state "102" while the dialog stays open for another try.
        assertEquals("102", ((java.util.Map) backs.get(0)[2]).get("state"));
        assertTrue(d.isShowing());
        JSONObject ok = new JSONObject(get(server.url() + "captcha/check?challenge=" + m.group(1) + "&answer=" + m.group(2)));
        page.onVerifySuccess(0, ok.getString("token"), ok.getString("validate"), "2", ok.toString());
        // Cancel after success adds no callback: the total stays at two and the dialog is closed.
        page.onCancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, backs.size());
        assertEquals(0, backs.get(1)[0]);
        assertEquals("0", ((java.util.Map) backs.get(1)[2]).get("state"));
        assertFalse(d.isShowing());

        // the server's second check: once, with the right validate
        assertEquals(1, call("captchaSecondVerify", "{\"uid\":\"u1\",\"token\":\"" + ok.getString("token") + "\",\"validate\":\"bad\"}")[0]);
        assertEquals(0, call("userJudge", "{\"uid\":\"u2\"}")[0]);
        assertEquals("1", ((java.util.Map) backs.get(backs.size() - 1)[2]).get("needCaptcha"));
        // The right validate passes once; sending the same pair again fails, so each token
        // verifies only once.
        assertEquals(0, call("captchaSecondVerify", "{\"uid\":\"u2\",\"token\":\"" + ok.getString("token") + "\",\"validate\":\"" + ok.getString("validate") + "\"}")[0]);
        assertEquals(1, call("captchaSecondVerify", "{\"uid\":\"u2\",\"token\":\"" + ok.getString("token") + "\",\"validate\":\"" + ok.getString("validate") + "\"}")[0]);
        call("userJudge", "{\"uid\":\"u2\"}");
        // After a passed second check, u2 no longer needs a captcha.
        assertEquals("0", ((java.util.Map) backs.get(backs.size() - 1)[2]).get("needCaptcha"));

        call("showCaptcha", "{\"id\":\"c2\"}");
        ((LoginDialog.CaptchaBridge) shadowOf(webOf(ShadowDialog.getLatestDialog())).getJavascriptInterface(LoginDialog.JS_NAME)).onLoadFailed();
        shadowOf(Looper.getMainLooper()).idle();
        // A page load failure reports state "101".
        assertEquals("101", ((java.util.Map) backs.get(backs.size() - 1)[2]).get("state"));
        call("showCaptcha", "{\"id\":\"c3\"}");
        // A full back-key press, down then up, cancels the captcha with state "103".
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("103", ((java.util.Map) backs.get(backs.size() - 1)[2]).get("state"));
        assertEquals("params id is null", call("showCaptcha", "{}")[1]);
    }

    @Test
    public void browserOpensAndItsButtonsWork() {
        // Without a URL from setLoginExt, showPopWeb fails with code 1.
        assertEquals(1, call("showPopWeb", "{}")[0]);
        // loginExt is a JSON string nested inside the JSON, which is why the quotes are escaped
        // twice.
        call("setLoginExt", "{\"loginExt\":\"{\\\"url\\\":\\\"" + server.url() + "popweb/page\\\"}\"}");
        assertEquals(0, call("showPopWeb", "{}")[0]);
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(server.url() + "popweb/page", i.getStringExtra("fn_web_url"));
        // Robolectric does not run started intents, so the test builds the activity from the
        // captured one.
        ActivityController<PopFNWebActivity> c = Robolectric.buildActivity(PopFNWebActivity.class, i).setup();
        PopFNWebActivity web = c.get();
        WebView view = find(web.getWindow().getDecorView(), WebView.class).get(0);
        assertEquals(server.url() + "popweb/page", shadowOf(view).getLastLoadedUrl());
        // Two history entries and a finished page give the back and forward buttons somewhere to
        // go.
        shadowOf(view).pushEntryToHistory("a");
        shadowOf(view).pushEntryToHistory("b");
        shadowOf(view).getWebViewClient().onPageFinished(view, "b");
        ImageView back = web.findViewById(web.getResources().getIdentifier("fn_webview_btn_back", "id", web.getPackageName()));
        assertEquals("fnsdk_pop_webview_btn_back_selector", web.getResources().getResourceEntryName(shadowOf(back.getDrawable()).getCreatedFromResId()));
        back.performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        web.findViewById(web.getResources().getIdentifier("fn_webview_btn_forward", "id", web.getPackageName())).performClick();
        assertEquals(1, shadowOf(view).getGoForwardInvocations());
        web.findViewById(web.getResources().getIdentifier("fn_webview_btn_refresh", "id", web.getPackageName())).performClick();
        assertEquals(1, shadowOf(view).getReloadInvocations());

        // a picked image answers the page's file input once
        List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> cb = picked::add;
        // The chrome client answers a page file input by opening a chooser for result, whose inner
        // intent asks for images.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, cb, null);
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The returned data Uri reaches the page's callback as the only picked file.
        shadowOf(web).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
        assertEquals("content://x/1", picked.get(0)[0].toString());

        // Back goes back in the WebView while it can, and finishes the activity once it cannot.
        web.onBackPressed();
        assertEquals(2, shadowOf(view).getGoBackInvocations());
        shadowOf(view).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void privacyDialogAnswersAndLinks() {
        // A link inside the content plus three permission entries; only the third sets
        // mustDisplay.
        String json = "{\"title\":\"隐私\",\"content\":\"读<a href='" + server.url() + "popweb/page'>政策</a>\",\"permissions\":"
                + "[{\"name\":\"相机\",\"desc\":\"扫码\",\"permission\":\"android.permission.CAMERA\"},"
                + "{\"name\":\"定位\",\"desc\":\"附近\",\"permission\":\"android.permission.RECORD_AUDIO\"},"
                + "{\"name\":\"通讯录\",\"desc\":\"好友\",\"permission\":\"android.permission.READ_CONTACTS\",\"mustDisplay\":true}]}";
        // The same dialog is run once per button, accept then refuse.
        for (String answer : new String[]{"同意", "拒绝"}) {
            assertNull(call("showUserPrivacyTipDialog", json));
            Dialog d = ShadowDialog.getLatestDialog();
            List<String> texts = new ArrayList<>();
            for (TextView tv : find(d.getWindow().getDecorView(), TextView.class)) texts.add(tv.getText().toString());
            // Camera and contacts are listed, while the entry for RECORD_AUDIO is not.
            assertTrue(texts.contains("相机") && texts.contains("通讯录") && !texts.contains("定位"));
            TextView text = find(d.getWindow().getDecorView(), TextView.class).stream().filter(t -> t.getText().toString().startsWith("读")).findFirst().get();
            ((android.text.Spanned) text.getText()).getSpans(0, 3, android.text.style.ClickableSpan.class)[0].onClick(text);
            assertEquals(server.url() + "popweb/page", shadowOf(webOf(ShadowDialog.getLatestDialog())).getLastLoadedUrl());
            ShadowDialog.getLatestDialog().dismiss();
            for (Button b : find(d.getWindow().getDecorView(), Button.class)) {
                if (b.getText().toString().equals(answer)) b.performClick();
            }
            assertFalse(d.isShowing());
            // The callback's message is the pressed button's text, with code 0 for accept and 1
            // for refuse.
            assertEquals(answer, backs.get(backs.size() - 1)[1]);
            assertEquals(answer.equals("同意") ? 0 : 1, backs.get(backs.size() - 1)[0]);
        }
        // With no entries the call fails at once with this message.
        assertEquals("no privacy entry", call("showUserPrivacyTipDialog", "{}")[1]);
    }
}
