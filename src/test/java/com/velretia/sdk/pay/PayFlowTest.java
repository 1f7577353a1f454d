/*
 * Drives the SDK's pay flow end to end under Robolectric: a logged-in user pays 6 for one product
 * from the game's MainActivity, and the HostActivity pay screen loads its channels. Picking a
 * channel creates an order in PayRoutes and starts a cashier page. A return to the game then opens
 * a second HostActivity that queries the order and answers the SdkListener. Each test starts from
 * a fresh game activity, and answers collects the listener's calls in order. The helpers must run
 * in the order pay, channels, pick, back, since each one consumes the activity that the one before
 * it started.
 */
package com.velretia.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sy4399.yf5lib.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.telbedor.hyzx.wxapi.WXPayEntryActivity;
import com.velretia.sdk.Server;
import com.velretia.sdk.ProductInfo;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.activity.HostActivity;
import com.velretia.sdk.login.LoginManager;
import com.velretia.sdk.ui.ResUtil;
import com.velretia.sdk.ui.expand.ExpandableLinearLayout;
import com.velretia.sdk.ui.viewpager.IndicatorPointView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.PayRoutes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /** WeChat's public signing certificate, which the WeChat SDK checks on the installed app. */
    static final String WX_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * The game activity's controller, kept so that back() can send it through pause, stop, restart
     * and resume, as when the app goes to the background and returns.
     */
    ActivityController<MainActivity> main;
    Activity game;
    /**
     * Each listener call in the order it came, as "success", "cancel" or "failure <code> <msg>";
     * the tests compare its toString, e.g. "[failure -1 支付失败]".
     */
    final List<String> answers = new ArrayList<>();
    final SdkListener listener = new SdkListener() {
        public void onSuccess(Bundle b) { answers.add("success"); }
        public void onFailure(int code, String msg) { answers.add("failure " + code + " " + msg); }
        public void onCancel() { answers.add("cancel"); }
    };

    @Before
    public void setUp() {
        Server.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        game = main.get();
    }

    @After
    public void tearDown() {
        PayManager.release();
    }

    /** As LoginManager keeps the user after a login. */
    static void logIn(boolean in) throws Exception {
        AccountInfo user = new AccountInfo();
        user.suid = "1001";
        user.username = "tester";
        user.accessToken = "token-1001";
        // LoginManager keeps the user in its private field currentUser, so reflection sets it on
        // the singleton; false stores null, which pay() treats as not logged in, as
        // notLoggedInToastsAndFails shows.
        Field f = LoginManager.class.getDeclaredField("currentUser");
        f.setAccessible(true);
        f.set(LoginManager.getInstance(), in ? user : null);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times with 10 ms sleeps, about 3 s in all, and idles the main looper
        // on each round so that work posted to it, such as HttpUtils replies, runs; the condition
        // is checked before the first sleep, so one that already holds costs nothing.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after the last round fails the test here, rather than letting a
        // later assert fail on a half-loaded screen.
        assertTrue(done.getAsBoolean());
    }

    /** Pays 6 for "月卡" and opens the pay screen that the call starts. */
    ActivityController<HostActivity> pay() throws Exception {
        logIn(true);
        ProductInfo p = new ProductInfo();
        p.serverId = "s1";
        p.money = 6;
        p.productName = "月卡";
        p.callbackInfo = "cb-1";
        XSDK.getInstance().pay(game, p, listener);
        // XSDK.pay only starts HostActivity from the game; taking the intent and clearing the
        // queue leaves nothing started on game for later checks.
        Intent intent = shadowOf(game).getNextStartedActivity();
        shadowOf(game).clearNextStartedActivities();
        return open(intent);
    }

    static ActivityController<HostActivity> open(Intent intent) {
        // Fails at once if the started intent is for another activity.
        assertEquals(HostActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HostActivity.class, intent).setup();
    }

    static View view(Activity a, String id) {
        return a.findViewById(ResUtil.getId(id));
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The pay screen once its channel list has loaded. */
    static HostActivity channels(ActivityController<HostActivity> c) throws InterruptedException {
        waitFor(() -> view(c.get(), "tv_money") != null);
        return c.get();
    }

    /** The channel cell showing the name. */
    static View cell(Activity a, String name) {
        List<View> found = new ArrayList<>();
        // findViewsWithText matches any text that contains the name, ignoring case, so "支付" alone
        // would match every cell; the loop keeps only an exact match. The raw cast lets the List
        // be passed where the method wants an ArrayList.
        a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(name)) {
                // Returns the label's parent, the view that takes the click.
                return (View) v.getParent();
            }
        }
        throw new AssertionError("no channel " + name);
    }

    /** The cashier page that the last picked channel opened. */
    static Intent cashier;

    /** Picks the channel and waits until its order is handed on; returns the order id. */
    static String pick(HostActivity host, String name) throws InterruptedException {
        // The id from before the click, so that an order left over from an earlier pick does not
        // end the wait.
        String before = PayRoutes.lastOrderId;
        cell(host, name).performClick();
        // Both must hold: an order with a new id, and an activity started for result on the pay
        // screen.
        waitFor(() -> PayRoutes.lastOrderId != null && !PayRoutes.lastOrderId.equals(before) && shadowOf(host).peekNextStartedActivityForResult() != null);
        // The cashier intent is kept so tests can check it or hand it back through receiveResult;
        // clearing the queue lets back() read the next started activity as the result screen.
        cashier = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).clearNextStartedActivities();
        return PayRoutes.lastOrderId;
    }

    @Test
    public void notLoggedInToastsAndFails() throws Exception {
        logIn(false);
        XSDK.getInstance().pay(game, new ProductInfo(), listener);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("[failure 0 用户未登录]", answers.toString());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void portraitPagerListsChannelsAndPickingOneCreatesTheOrder() throws Exception {
        HostActivity host = channels(pay());
        // Money 6 is shown with two decimals, as "6.00".
        assertEquals("6.00", text(host, "tv_money"));
        assertEquals("月卡", text(host, "tv_product_name"));
        ViewPager pager = (ViewPager) view(host, "viewpager");
        // In portrait the channel list is paged: two pages here, with one indicator dot per page.
        assertEquals(2, pager.getAdapter().getCount());
        IndicatorPointView dots = (IndicatorPointView) view(host, "indicator");
        assertEquals(2, dots.getChildCount());
        pager.setCurrentItem(1);
        // The dot of the current page is the enabled one; after setCurrentItem(1), dot 1 is
        // enabled and dot 0 is not.
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());
        // the page count changes: one page hides the dots, three show them again
        dots.setPointCount(1);
        dots.setPointCount(3);
        assertEquals(View.VISIBLE, dots.getVisibility());
        dots.selectPoint(2);
        assertTrue(dots.getChildAt(2).isEnabled());
        // WeChat is not installed: the tip, and no order
        cell(host, "微信支付").performClick();
        assertEquals("请先安装微信，或选择其他支付方式", ShadowToast.getTextOfLatestToast());
        // No activity was started for result, so no order was handed on to a cashier.
        assertNull(shadowOf(host).peekNextStartedActivityForResult());
        String order = pick(host, "支付宝");
        // PayRoutes keeps each order as an array whose element 1 is the channel code sent for it,
        // "alih5" for 支付宝.
        assertEquals("alih5", PayRoutes.orders.get(order)[1]);
        assertEquals(Intent.ACTION_VIEW, cashier.getAction());
        // The cashier is opened as a view of the cashier URL for that order id.
        assertTrue(cashier.getDataString().endsWith("service/pay/cashier?order_id=" + order));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeListHasAnExpandableSecondRow() throws Exception {
        // In landscape, set by the "land" qualifier, the channels sit in two rows of three instead
        // of the pager, and the product name is shown.
        HostActivity host = channels(pay());
        assertEquals(View.VISIBLE, view(host, "tv_product_name").getVisibility());
        assertEquals(3, ((ViewGroup) view(host, "layout_first_list")).getChildCount());
        ExpandableLinearLayout second = (ExpandableLinearLayout) view(host, "layout_second_list");
        assertEquals(3, second.getChildCount());
        // Measured at an exact width of 800 with unbounded height, the collapsed second row takes
        // 0 height.
        second.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(0, second.getMeasuredHeight());
        view(host, "ll_bottom").performClick();
        // The expand runs over time; idling the looper for 1 s lets it finish before the row is
        // measured again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        second.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(second.getMeasuredHeight() > 0);
        // The more arrow turns by -180 degrees with the expand, checked to within 0.1.
        assertEquals(-180f, view(host, "btn_more").getRotation(), 0.1f);
        // the last used channel comes first next time
        pick(host, "京东支付");
        host = channels(pay());
        assertEquals("京东支付", ((TextView) ((ViewGroup) ((ViewGroup) view(host, "layout_first_list")).getChildAt(0)).getChildAt(1)).getText().toString());
    }

    /**
     * The order is handed on (the cashier page covers the pay screen); the app goes to the
     * background and back to the game; the screen shows the query's answer.
     */
    HostActivity back(ActivityController<HostActivity> c) throws Exception {
        HostActivity host = c.get();
        // The pay screen must be paused first: screenResumeAndActivityResultReachTheWaitingChannel
        // shows that the game's resume alone starts nothing while the pay screen has not left.
        c.pause();
        // When the game goes to the background and comes back, the old pay screen finishes and
        // starts a new HostActivity with pay_result "query".
        main.pause().stop().restart().resume();
        Intent again = shadowOf(host).getNextStartedActivity();
        assertTrue(host.isFinishing());
        assertEquals("query", again.getStringExtra("pay_result"));
        HostActivity result = open(again).get();
        // The result screen either shows a title or finishes at once, as it does for a paid order,
        // so either one ends the wait.
        waitFor(() -> view(result, "tv_title") != null || result.isFinishing());
        return result;
    }

    @Test
    public void unpaidOrderWaitsAndAPaidOneSucceeds() throws Exception {
        ActivityController<HostActivity> c = pay();
        pick(channels(c), "支付宝");
        HostActivity result = back(c);
        assertEquals("等待支付结果", text(result, "tv_title"));
        assertEquals("订单尚未支付完成，支付完成后将自动到账", text(result, "tv_content"));
        assertTrue(answers.isEmpty());
        // leaving asks first; going on stays, leaving answers onCancel
        view(result, "btn_exit").performClick();
        view(result, "btn_goon").performClick();
        assertEquals("等待支付结果", text(result, "tv_title"));
        result.onBackPressed();
        view(result, "btn_exit").performClick();
        assertTrue(result.isFinishing());
        assertEquals("[cancel]", answers.toString());

        answers.clear();
        c = pay();
        String order = pick(channels(c), "京东支付");
        // Marking the order paid before the return makes the query answer success and finish
        // without showing a screen.
        PayRoutes.mark(order, PayRoutes.PAID);
        result = back(c);
        assertTrue(result.isFinishing());
        assertEquals("[success]", answers.toString());
    }

    @Test
    public void cancelledFailedAndUnknownOrdersEndThePay() throws Exception {
        // 0 is not a state: that round removes the order instead, so the query finds none and
        // fails with "订单不存在".
        int[] states = {PayRoutes.CANCELLED, PayRoutes.FAILED, 0};
        String[] titles = {"支付已取消", "支付失败", "支付失败"};
        // The listener is answered when the result shows, before exit; the exit click adds
        // nothing, as the second check of said[i] shows.
        String[] said = {"[cancel]", "[failure -1 支付失败]", "[failure -1 订单不存在]"};
        for (int i = 0; i < states.length; i++) {
            answers.clear();
            ActivityController<HostActivity> c = pay();
            String order = pick(channels(c), "银行卡");
            if (states[i] != 0) {
                PayRoutes.mark(order, states[i]);
            } else {
                PayRoutes.orders.remove(order);
            }
            HostActivity result = back(c);
            assertEquals(titles[i], text(result, "tv_title"));
            assertEquals(said[i], answers.toString());
            view(result, "btn_exit").performClick();
            assertTrue(result.isFinishing());
            assertEquals(said[i], answers.toString());
        }
    }

    @Test
    public void screenResumeAndActivityResultReachTheWaitingChannel() throws Exception {
        ActivityController<HostActivity> c = pay();
        HostActivity host = channels(c);
        pick(host, "信用卡");
        // The game's own resume starts nothing while the pay screen has not been paused.
        main.pause().resume(); // the channel has not left yet
        assertNull(shadowOf(host).getNextStartedActivity());
        // Pausing and resuming the pay screen itself, as when a channel's page returns to it,
        // starts the query screen.
        c.pause().resume();
        assertEquals("query", shadowOf(host).getNextStartedActivity().getStringExtra("pay_result"));

        c = pay();
        host = channels(c);
        pick(host, "微信网页支付");
        // A result with request code 1 and no intent is not taken as the channel's answer; only
        // the cashier intent handed back through receiveResult is.
        PayManager.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(host).getNextStartedActivity());
        shadowOf(host).receiveResult(cashier, Activity.RESULT_CANCELED, null);
        assertEquals("query", shadowOf(host).getNextStartedActivity().getStringExtra("pay_result"));
    }

    @Test
    public void weChatResponseReachesThePayResult() throws Exception {
        // Installing com.tencent.mm with WeChat's certificate lets the SDK see WeChat as
        // installed, unlike the portrait test, where the install tip shows.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(WX_CERT)};
        shadowOf(game.getPackageManager()).installPackage(wx);
        // Each WeChat code maps to a pay_result: ERR_OK to "query", ERR_USER_CANCEL to "cancel",
        // ERR_COMM to "fail".
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        String[] results = {"query", "cancel", "fail"};
        for (int i = 0; i < codes.length; i++) {
            ActivityController<HostActivity> c = pay();
            HostActivity host = channels(c);
            cell(host, "微信支付").performClick();
            // The WeChat click hands the order to the WeChat SDK rather than a cashier intent, so
            // the wait is for PayProcessor to hold a waiting pay.
            waitFor(() -> com.velretia.sdk.pay.core.PayProcessor.getInstance().getWaiting() != null);
            // WXPayEntryActivity is only created; the response is fed to its onResp by hand.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            resp.errStr = "err";
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
            Intent again = shadowOf(host).getNextStartedActivity();
            assertEquals(results[i], again.getStringExtra("pay_result"));
            // The pay result carries the product's amount, 6.
            assertEquals(6, again.getIntExtra("money", 0));
            PayRoutes.lastOrderId = null;
        }
    }
}
