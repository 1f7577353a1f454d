/*
 * Acts as the user on pages that FN web calls open. Robolectric's WebView runs nothing, so each
 * page is fetched over HTTP from the server host starts, and the Java bridge or WebViewClient
 * callbacks a live page would use are called directly. host has to run first so
 * FNCaptchaProvider's static URLs point at that server. then splits the comma words and hands each
 * to act. Captcha words read the page and post the check, privacy words click the dialog's buttons
 * or link span, and other words go to browse. browse keeps one PopFNWebActivity in the static
 * browser across calls, and loaded reports the load and the back and forward icons.
 */
package example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.common.fn.web.LoginDialog;
import com.lanvelor.fnsdk.core.commonweb.captcha.FNCaptchaProvider;
import com.lanvelor.fnsdk.core.commonweb.popweb.PopFNWebActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's part on the pages the FN web calls open, since Robolectric's WebView runs no page:
 * the example fetches what the WebView loads from the stand-in server and does what its script
 * would. Words, comma-separated: captcha pass|fail|cancel|loadfail; privacy dialog
 * agree|refuse|link; browser next|back|forward|refresh|close.
 */
public class FnWebPage {

    static String host(String json) {
        StandInServer s = StandInServer.start();
        FNCaptchaProvider.captchaPageUrl = s.url() + "captcha/page";
        FNCaptchaProvider.apiHost = s.url();
        // "$HOST/" is replaced together with its slash, the same way paths are appended to s.url()
        // above.
        return json.replace("$HOST/", s.url());
    }

    /**
     * Shared across then calls; rebuilt by browse once it is null or finishing.
     */
    static Activity browser;

    static void then(Activity act, String words) {
        for (String w : words.split(",")) {
            try {
                System.out.println("  user: " + w);
                // Each word has its own try, so a failing word is printed and the rest still run;
                // the idle after each lets posted work settle.
                act(act, w.trim());
            } catch (Exception e) {
                System.out.println("  " + w + " failed: " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void act(Activity act, String w) throws Exception {
        switch (w) {
            case "pass":
            case "fail": {
                // get(0) throws if the latest dialog holds no WebView; the word then prints as
                // failed.
                WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
                String url = shadowOf(web).getLastLoadedUrl();
                String page = get(url);
                // (?s) lets . cross newlines, so everything from the first <script is cut, then
                // tags become spaces.
                System.out.println("  page " + url + ": " + page.replaceAll("(?s)<script.*", "").replaceAll("<[^>]+>", " ").trim());
                String challenge = attr(page, "data-challenge");
                String answer = w.equals("pass") ? attr(page, "data-code") : "0000";
                String raw = get(Uri.parse(url).buildUpon().path("captcha/check").clearQuery()
                        .appendQueryParameter("challenge", challenge).appendQueryParameter("answer", answer).build().toString());
                JSONObject j = new JSONObject(raw);
                // The bridge registered under LoginDialog.JS_NAME is what the page's script would
                // call; reply code 0 goes to onVerifySuccess, any other to onVerifyFailed.
                LoginDialog.CaptchaBridge page2 = (LoginDialog.CaptchaBridge) shadowOf(web).getJavascriptInterface(LoginDialog.JS_NAME);
                if (j.getInt("code") == 0) {
                    page2.onVerifySuccess(0, j.getString("token"), j.getString("validate"), "" + j.get("verifyTimes"), raw);
                } else {
                    page2.onVerifyFailed(j.getInt("code"), "" + j.get("verifyTimes"), raw);
                }
                break;
            }
            case "cancel":
            case "loadfail": {
                WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
                LoginDialog.CaptchaBridge page = (LoginDialog.CaptchaBridge) shadowOf(web).getJavascriptInterface(LoginDialog.JS_NAME);
                if (w.equals("cancel")) {
                    page.onCancel();
                } else {
                    page.onLoadFailed();
                }
                break;
            }
            case "agree":
            case "refuse":
            case "link": {
                Dialog d = null;
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    // The last showing dialog holding a Button wins; with none, d stays null and
                    // the next line throws.
                    if (shown.isShowing() && !find(shown.getWindow().getDecorView(), Button.class).isEmpty()) {
                        d = shown;
                    }
                }
                View root = d.getWindow().getDecorView();
                if (w.equals("link")) {
                    for (TextView tv : find(root, TextView.class)) {
                        if (tv.getText() instanceof Spanned) {
                            Spanned s = (Spanned) tv.getText();
                            // Only the first ClickableSpan is used: clicking it is expected to
                            // show a dialog with a WebView, whose URL is printed before that
                            // dialog is dismissed.
                            for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                                span.onClick(tv);
                                WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
                                System.out.println("  policy page opened: " + shadowOf(web).getLastLoadedUrl());
                                ShadowDialog.getLatestDialog().dismiss();
                                return;
                            }
                        }
                    }
                }
                for (Button b : find(root, Button.class)) {
                    // Reached for "link" too when no span was found, clicking the 拒绝 button in
                    // that case.
                    if (b.getText().toString().equals(w.equals("agree") ? "同意" : "拒绝")) {
                        b.performClick();
                        System.out.println("  dialog showing: " + d.isShowing());
                    }
                }
                break;
            }
            default:
                browse(act, w);
        }
    }

    static void browse(Activity act, String w) throws Exception {
        // With no intent started, i is null and building the activity from it fails.
        if (browser == null || browser.isFinishing()) {
            Intent i = shadowOf(act).getNextStartedActivity();
            System.out.println("started " + describe(i));
            browser = Robolectric.buildActivity(PopFNWebActivity.class, i).setup().get();
            loaded(true);
        }
        WebView web = find(browser.getWindow().getDecorView(), WebView.class).get(0);
        ShadowWebView sw = shadowOf(web);
        String url = sw.getLastLoadedUrl();
        if (w.equals("next")) {
            web.loadUrl(url.replaceAll("n=(\\d+)", "n=") + (Integer.parseInt(url.replaceAll(".*n=(\\d+).*", "$1")) + 1));
            loaded(true);
            return;
        }
        // Other words click the view with id fn_webview_btn_<word>, e.g. "back" finds
        // fn_webview_btn_back.
        int id = browser.getResources().getIdentifier("fn_webview_btn_" + w, "id", browser.getPackageName());
        browser.findViewById(id).performClick();
        if (w.equals("refresh")) {
            // Icon state is printed before and after onPageFinished to show whether finishing the
            // load stops the turning.
            System.out.println("  reloads: " + sw.getReloadInvocations() + ", icon turning: " + (browser.findViewById(id).getAnimation() != null));
            loaded(false);
            System.out.println("  icon turning: " + (browser.findViewById(id).getAnimation() != null));
        } else if (w.equals("close")) {
            System.out.println("  browser finishing: " + browser.isFinishing());
        } else {
            System.out.println("  goBack calls: " + sw.getGoBackInvocations() + ", goForward calls: " + sw.getGoForwardInvocations());
            loaded(false);
        }
    }

    /** The WebView's part: fetches a newly loaded page into its history, and reports the load. */
    static void loaded(boolean isNew) throws Exception {
        WebView web = find(browser.getWindow().getDecorView(), WebView.class).get(0);
        String url = shadowOf(web).getLastLoadedUrl();
        if (isNew) {
            System.out.println("  loaded " + url + ": " + get(url).replaceAll("<[^>]+>", " ").trim());
            // Only new loads enter the history; back, forward and refresh reuse entries.
            shadowOf(web).pushEntryToHistory(url);
        }
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        for (String b : new String[]{"back", "forward"}) {
            ImageView iv = browser.findViewById(browser.getResources().getIdentifier("fn_webview_btn_" + b, "id", browser.getPackageName()));
            // getCreatedFromResId is 0 when the drawable came from no resource, printed as none.
            int res = shadowOf(iv.getDrawable()).getCreatedFromResId();
            System.out.println("  " + b + " icon: " + (res == 0 ? "none" : browser.getResources().getResourceEntryName(res)));
        }
    }

    static String describe(Intent i) {
        if (i == null) {
            return "nothing";
        }
        // A chooser holds the shared intent in EXTRA_INTENT; otherwise the component class, or the
        // action, is printed with the extras.
        Intent in = i.getParcelableExtra(Intent.EXTRA_INTENT);
        if (in != null) {
            return "chooser '" + i.getStringExtra(Intent.EXTRA_TITLE) + "': " + in.getAction() + " " + in.getType()
                    + " text=" + in.getStringExtra(Intent.EXTRA_TEXT) + " stream=" + in.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        return (i.getComponent() != null ? i.getComponent().getClassName() : i.getAction()) + " " + i.getExtras();
    }

    static String get(String url) throws Exception {
        // Blocking GET read in full as UTF-8; the stream closes even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static String attr(String page, String name) {
        // name goes into the regex unescaped; the first name="..." match is returned, else "".
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(page);
        return m.find() ? m.group(1) : "";
    }

    static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        // v itself is included, so searching a WebView for WebView returns it.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }
}
