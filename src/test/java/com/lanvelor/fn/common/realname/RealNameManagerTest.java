/*
 * Drives the real-name and online-time flows through SsjjFNSDK.invoke against a server whose url
 * is placed in ChenMiTask.host. call turns alternating key and value strings into SsjjFNParams and
 * records each reply as "code msg map". The map is copied into a TreeMap so keys come out sorted,
 * e.g. action before adult. Server answers are not ready when invoke returns, so await polls a
 * condition while idling the main looper.
 */
package com.lanvelor.fn.common.realname;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fn.common.realname.core.chenmi.task.ChenMiTask;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameManagerTest {

    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    final List<String> backs = new ArrayList<>();

    void call(String func, String... keyValues) {
        SsjjFNParams params = new SsjjFNParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        SsjjFNSDK.getInstance().invoke(act, func, params, (code, msg, out) -> backs.add(code + " " + msg + " " + new TreeMap<>(out)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks up to 200 times, 25 ms apart (about 5 s), then returns without failing; the caller's
     * assertions catch a timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types into the shown dialog and taps 保存; returns it once the service has answered. */
    static View submit(String name, String id) throws InterruptedException {
        // Views 10000 and 10001 are the name and id rows, each with its text field as second
        // child, and 9999 is the save button. The blanks around the typed values are expected to
        // be ignored.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) ((ViewGroup) root.findViewById(10000)).getChildAt(1)).setText(" " + name + " ");
        ((TextView) ((ViewGroup) root.findViewById(10001)).getChildAt(1)).setText(id + " ");
        View save = root.findViewById(9999);
        save.performClick();
        // Save stays disabled while the request runs, so its coming back on marks the answer.
        assertFalse(save.isEnabled());
        await(save::isEnabled);
        return root;
    }

    @Test
    public void dialogRefusesBadIdSwitchesAccountAndVerifiesGoodId() throws Exception {
        ChenMiTask.host = StandInServer.start().url();
        // Type 2 hides view 1004, while type 1 shows it.
        call("showRealNameDialog", "type", "2");
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(1004).getVisibility());
        // The two ids differ only in their last digit; this one is refused with a toast, and the
        // dialog stays open.
        View root = submit("张三", "110101199003074515");
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "切换帐号", View.FIND_VIEWS_WITH_TEXT);
        // The switch-account button replies code 1 with action=switchAccount and closes the
        // dialog.
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1 切换帐号 {action=switchAccount}"), backs);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        call("showRealNameDialog", "type", "1");
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(1004).getVisibility());
        submit("张三", "110101199003074514");
        assertEquals("0 认证成功 {action=submit, adult=true}", backs.get(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlineTimeReportsReachTheGameAndLogOutAtLimit() throws Exception {
        ChenMiTask.host = StandInServer.start().url();
        // Reporting 1800 s against a 3600 s limit yields a time refresh and a tip, but no dialog.
        call("reportOnlineTime", "uid", "u-fn", "seconds", "1800", "limitTime", "3600");
        await(() -> backs.size() == 2);
        assertEquals(List.of("0 refresh_time {data=1800, uid=u-fn}", "0 show_tip {data=你今日已累计在线30分钟, uid=u-fn}"), backs);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Another 1800 s reaches the limit. The refresh reports 3600, an alert opens, and its
        // positive button sends logout as the fifth reply.
        call("refreshOnlineTime", "uid", "u-fn", "seconds", "1800");
        await(() -> backs.size() == 4);
        assertEquals("0 refresh_time {data=3600, uid=u-fn}", backs.get(2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 logout {data=3600, uid=u-fn}", backs.get(4));
    }
}
