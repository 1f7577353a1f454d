/*
 * Checks that a failed online-time refresh leaves no trace. ChenMiTask.host points at a path under
 * which requests fail. refresh must then raise reportFailCount to 1, while the recording callback,
 * passed in both callback slots, gets no success and the "chenmi" preferences gain no entry for
 * the uid.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.lanvelor.fn.common.realname.IRealResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    /**
     * Idles the main looper before each 25 ms sleep, for up to 200 rounds, so results posted to it
     * are delivered.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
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
