/*
 * Drives EventManager's local reminders under Robolectric. InitEvent takes '#'-joined records
 * built by evt, and the tests read back what was handed to the shadow AlarmManager, fire those
 * alarms and inspect the notifications that get posted. init clears the SsjSDK and EventManager
 * singletons and launches a fresh MainActivity before each test, so no schedule carries over. fire
 * reads the notification back under the event id, which is the id it is posted with.
 */
package com.bralavio.ssjsdklib;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sy4399.yf5lib.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    static final long DAY = 24 * 60 * 60 * 1000L;
    MainActivity act;
    EventManager em;
    ShadowAlarmManager alarms;
    /**
     * Captured when the test object is built; the receiver test takes its hour and minute from it,
     * so event 1 falls due when it is fired.
     */
    Calendar now = Calendar.getInstance();

    @Before
    public void init() {
        SsjSDK.uniqueInstance = null;
        EventManager.uniqueInstance = null;
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        em = EventManager.getInstance();
        alarms = shadowOf(act.getSystemService(AlarmManager.class));
    }

    /**
     * Fields are id@type@title@content@month@day@hour@min@active@1, with title and content made
     * from the id; e.g. evt(1,1,0,0,8,30,1) gives 1@1@标题1@内容1@0@0@8@30@1@1. An active value of 0
     * leaves the event unscheduled.
     */
    static String evt(int id, int type, int month, int day, int hour, int min, int active) {
        return id + "@" + type + "@标题" + id + "@内容" + id + "@" + month + "@" + day + "@" + hour + "@" + min + "@" + active + "@1";
    }

    /**
     * Finds the alarm whose intent carries this id extra and asserts that the intent is limited to
     * the app's own package; null means nothing is armed for that id.
     */
    ShadowAlarmManager.ScheduledAlarm alarm(int id) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getIntExtra("id", 0) == id) {
                assertEquals(act.getPackageName(), i.getPackage());
                return a;
            }
        }
        return null;
    }

    static Calendar at(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    @Test
    public void initEventArmsEachKind() {
        long t0 = System.currentTimeMillis();
        String evts = evt(1, 1, 0, 0, 8, 30, 1) + "#" + evt(2, 2, 0, 3, 9, 15, 1) + "#" + evt(3, 3, 0, 0, 0, 0, 1)
                + "#" + evt(4, 4, 0, 3, 0, 0, 1) + "#" + evt(5, 5, 0, 15, 20, 0, 1) + "#" + evt(7, 1, 0, 0, 7, 0, 0);
        // Types 1, 2, 4 and 5 are armed here. Daily and weekly repeat with intervals of one and
        // seven days, while no-login and monthly alarms are single alarms with interval 0.
        em.InitEvent(act, evts, 1);
        ShadowAlarmManager.ScheduledAlarm daily = alarm(1), weekly = alarm(2), noLogin = alarm(4), monthly = alarm(5);
        assertEquals(DAY, daily.interval);
        assertTrue(daily.triggerAtTime > t0 && daily.triggerAtTime <= t0 + DAY);
        assertEquals(8, at(daily.triggerAtTime).get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at(daily.triggerAtTime).get(Calendar.MINUTE));
        assertEquals(7 * DAY, weekly.interval);
        assertTrue(weekly.triggerAtTime > t0 && weekly.triggerAtTime <= t0 + 7 * DAY);
        assertEquals(Calendar.WEDNESDAY, at(weekly.triggerAtTime).get(Calendar.DAY_OF_WEEK));
        assertEquals(0, noLogin.interval);
        // For a no-login event, day 3 means three days after InitEvent, allowing 5 s of slack.
        assertEquals(t0 + 3 * DAY, noLogin.triggerAtTime, 5000);
        assertEquals(0, monthly.interval);
        // The next 15th can be up to a month away, hence the 32-day bound.
        assertTrue(monthly.triggerAtTime > t0 && monthly.triggerAtTime <= t0 + 32 * DAY);
        assertEquals(15, at(monthly.triggerAtTime).get(Calendar.DAY_OF_MONTH));
        assertNull(alarm(3)); // waits for SetConditionNotice
        assertNull(alarm(7)); // not active
        assertEquals(4, alarms.getScheduledAlarms().size());

        // A last argument of 0 clears every alarm armed above.
        em.InitEvent(act, evts, 0);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void conditionNoticesAndSwitches() {
        long t0 = System.currentTimeMillis();
        em.InitEvent(act, evt(1, 1, 0, 0, 8, 30, 1) + "#" + evt(3, 3, 0, 0, 0, 0, 1) + "#" + evt(6, 6, 0, 0, 0, 0, 1), 1);
        // The arguments are seconds, then event id: 60 arms event 3 one minute out.
        em.SetConditionNotice(60, 3);
        assertEquals(t0 + 60000, alarm(3).triggerAtTime, 5000);
        em.SetConditionNotice(30 * 24 * 3600, 6);
        assertEquals(t0 + 30 * DAY, alarm(6).triggerAtTime, 5000);
        // A delay of 0 cancels the condition alarm rather than firing it at once.
        em.SetConditionNotice(0, 6);
        assertNull(alarm(6));

        em.SetAllNoticeState(false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        em.SetConditionNotice(60, 3);
        assertNull(alarm(3)); // all notices are off
        // Switching back on re-arms timed events such as 1, but not condition event 3, which needs
        // a new SetConditionNotice.
        em.SetAllNoticeState(true);
        assertNotNull(alarm(1));
        assertNull(alarm(3));

        // Ids are '#'-joined; state 0 switches them off and 1 switches them back on.
        em.SetSomeNoticeState("1#3", 0);
        assertNull(alarm(1));
        em.SetSomeNoticeState("1", 1);
        assertNotNull(alarm(1));

        // The test notice takes over event 1's alarm slot, with type 3 in its intent, and is due 5
        // s later.
        em.OnTestNotice(act, 5);
        Intent test = shadowOf(alarm(1).operation).getSavedIntent();
        assertEquals(3, test.getIntExtra("type", 0));
        assertEquals(t0 + 5000, alarm(1).triggerAtTime, 5000);
    }

    /**
     * Lists this package as a cached process, which the receiver reads as the app not being in the
     * foreground.
     */
    void inBackground() {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = act.getPackageName();
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(act.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(p));
    }

    Notification fire(int id) {
        // Idling the main looper lets the broadcast receiver run before the notification is looked
        // up.
        alarms.fireAlarm(alarm(id));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(act.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void receiverPostsTheReminderInItsWindow() {
        int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 30);
        // Event 2 is due 30 minutes from now. Monthly event 5 uses day (today % 28) + 1, which is
        // never today: the 10th gives 11, the 28th gives 1 and the 31st gives 4.
        em.InitEvent(act, evt(1, 1, 0, 0, h, m, 1) + "#" + evt(2, 1, 0, 0, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), 1)
                + "#" + evt(5, 5, 0, now.get(Calendar.DAY_OF_MONTH) % 28 + 1, h, m, 1) + "#" + evt(4, 4, 0, 3, 0, 0, 1), 1);
        assertNull(fire(1)); // the app is in the foreground

        inBackground();
        SsjSDK.uniqueInstance = null; // the alarm wakes a fresh process: InitSDKLlib has not run
        Notification n = fire(1);
        assertEquals("标题1", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("内容1", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(act.getApplicationInfo().icon, n.icon);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        assertNull(fire(2)); // 30 minutes off its time
        assertNull(fire(5)); // not its day of the month

        // Initialising with icon 99 makes the next notification use it instead of the app icon.
        SsjSDK.getInstance().InitSDKLlib(act, 99, MainActivity.class, null);
        // Firing event 2 outside its window left its alarm in place.
        assertNotNull(alarm(2));
        n = fire(4);
        assertEquals(99, n.icon);
        assertNull(alarm(1)); // a no-login reminder cancels the daily ones
        assertNull(alarm(2));
    }
}
