package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.lanvelor.fn.common.realname.IRealResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChenMiTaskTest {

    final List<String> got = new ArrayList<>();
    final IRealResultCallback record = new IRealResultCallback() {
        public void onFail(int code, String msg) { }
        public void onSuccess(int code, String from, String type, Object data) { got.add(type + " " + data); }
    };
    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void reportRefreshesTimeShowsTipAndAlertsAtLimit() throws Exception {
        ChenMiTask.host = StandInServer.start().url();
        ChenMiTask task = new ChenMiTask(act, "u-report", 3600, record, record);
        task.report(1800);
        await(() -> got.size() == 2);
        assertEquals(List.of("refresh_time 1800", "show_tip 你今日已累计在线30分钟"), got);
        assertEquals(1800, act.getSharedPreferences("chenmi", Context.MODE_PRIVATE).getLong("u-report", 0));
        assertEquals("你今日已累计在线30分钟", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        task.refresh(1800);
        await(() -> got.size() == 4);
        assertEquals("refresh_time 3600", got.get(2));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logout 3600", got.get(got.size() - 1));
    }

    @Test
    public void failedRefreshIsCountedAndChangesNothing() throws Exception {
        ChenMiTask.host = StandInServer.start().url() + "none/";
        ChenMiTask task = new ChenMiTask(act, "u-fail", 0, record, record);
        task.refresh(60);
        await(() -> task.reportFailCount == 1);
        assertEquals(1, task.reportFailCount);
        assertTrue(got.isEmpty());
        assertFalse(act.getSharedPreferences("chenmi", Context.MODE_PRIVATE).contains("u-fail"));
    }
}
