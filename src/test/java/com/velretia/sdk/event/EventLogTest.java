/*
 * Tests event logging through XSDK.log. Each event is written to a cache file in the activity's
 * files dir, posted to the server, and the file is deleted once the server accepts it.
 * XsdkRoutes.events collects the bodies the server received, and XsdkRoutes.logCode sets its
 * reply. tearDown puts logCode back to "1" because the refusal test sets it to "0". The last case
 * checks that heartbeats begin only with status 1.
 */
package com.velretia.sdk.event;

import android.app.Activity;
import android.os.Bundle;

import com.velretia.sdk.Server;
import com.velretia.sdk.XSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.XsdkRoutes;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
    Activity act;

    @Before
    public void setUp() {
        Server.start();
        // events is static and shared. Clearing it here keeps lastWith from matching earlier
        // tests' posts, though late retries from earlier tests can still arrive.
        XsdkRoutes.events.clear();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        XsdkRoutes.logCode = "1";
    }

    /**
     * Scans from the newest body back to the oldest and returns the latest one containing part, or
     * null if none does.
     */
    String lastWith(String part) {
        for (int i = XsdkRoutes.events.size() - 1; i >= 0; i--) {
            if (XsdkRoutes.events.get(i).contains(part)) {
                return XsdkRoutes.events.get(i);
            }
        }
        return null;
    }

    @Test
    public void acceptedEventClearsCache() {
        File cache = new File(act.getFilesDir(), "logFile_select_server");
        Bundle b = new Bundle();
        b.putString(XSDK.LOG_KEY_SERVERID, "s9");
        XSDK.getInstance().log(act, XSDK.SELECT_SERVER, b);
        // The file already exists when log returns, so it is written before the post completes.
        assertTrue(cache.exists());
        assertTrue(Server.waitFor(() -> !cache.exists(), 10000));
        String sent = lastWith("select_server");
        // The sent body is the assert message, so a failure shows exactly what was posted.
        assertTrue(sent, sent.contains("\"serverId\":\"s9\"") && sent.contains("\"retry\":1"));
    }

    @Test
    public void corruptCacheIsStartedAfresh() throws Exception {
        File cache = new File(act.getFilesDir(), "logFile_open_game");
        // A lone "{" is not valid JSON. The log call has to start a new cache over it and still
        // send and delete it.
        java.nio.file.Files.write(cache.toPath(), "{".getBytes());
        XSDK.getInstance().log(act, XSDK.OPEN_APP, null);
        assertTrue(Server.waitFor(() -> !cache.exists(), 10000));
    }

    @Test
    public void roleEventsCarryTheRoleFields() {
        Bundle b = new Bundle();
        b.putString(XSDK.LOG_KEY_ROLEID, "r7");
        b.putString(XSDK.LOG_KEY_ROLENAME, "mage");
        XSDK.getInstance().log(act, XSDK.CREATE_ROLE, b);
        Bundle lv = new Bundle();
        lv.putString(XSDK.LOG_KEY_LEVEL, "30");
        XSDK.getInstance().log(act, XSDK.LEVEL_UP, lv);
        // The two posts can arrive in either order, so the wait needs both before the field
        // checks.
        assertTrue(Server.waitFor(() -> lastWith("role_level_change") != null && lastWith("create_role") != null, 10000));
        assertTrue(lastWith("create_role").contains("\"roleId\":\"r7\""));
        assertTrue(lastWith("create_role").contains("\"roleName\":\"mage\""));
        assertTrue(lastWith("role_level_change").contains("\"roleLevel\":\"30\""));
    }

    @Test
    public void refusedEventStaysCachedAndIsRetried() {
        // "0" makes the server refuse every log post until tearDown resets it.
        XsdkRoutes.logCode = "0";
        File cache = new File(act.getFilesDir(), "logFile_open_login");
        int before = XsdkRoutes.events.size();
        XSDK.getInstance().log(act, XSDK.OPEN_LOGIN, null);
        // Other tests' retries may arrive too: look for this event's third post among the new ones.
        assertTrue(Server.waitFor(() -> XsdkRoutes.events.stream().skip(before)
                .anyMatch(e -> e.contains("\"retry\":2") && e.contains("open_login")), 20000));
        // A short extra pause so that a deletion racing the last reply would show up before the
        // existence check.
        Server.waitFor(() -> false, 300);
        assertTrue(cache.exists());
    }

    @Test
    public void heartbeatStartsWithStatusOne() {
        // Status 2 on its own must not produce an "online" heartbeat within the 500 ms that
        // follow.
        StatusReporter.setStatus(act, 2);
        Server.waitFor(() -> false, 500);
        assertNull(lastWith("\"online\""));
        StatusReporter.setStatus(act, 1);
        assertTrue(Server.waitFor(() -> lastWith("\"online\"") != null, 10000));
        assertTrue(lastWith("\"online\"").contains("\"status\":\"1\""));
    }
}
