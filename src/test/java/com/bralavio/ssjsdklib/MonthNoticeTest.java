package com.bralavio.ssjsdklib;

import android.app.AlarmManager;
import android.app.Application;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Monthly reminders on dates that SystemClock sets: the package is instrumented so that EventManager reads
 * that clock, in a sandbox of its own, which must not start MainActivity (its native library is loaded once).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bralavio.ssjsdklib")
public class MonthNoticeTest {

    /**
     * Sets the clock that SystemClock reports, arms a monthly event for the 31st at 20:00, and
     * returns the next trigger time.
     */
    Calendar armedAt(Application app, Calendar now) {
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        EventManager.getInstance().InitEvent(app, "5@5@标题@内容@0@31@20@0@1@1", 1);
        ShadowAlarmManager.ScheduledAlarm a = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(a.triggerAtTime);
        return c;
    }

    @Test
    public void aMonthWithoutTheDayIsSkipped() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        // November has no 31st, so the alarm goes to the 31st of the following month.
        now.set(2035, Calendar.NOVEMBER, 10, 12, 0, 0);
        Calendar at = armedAt(app, now);
        assertEquals(Calendar.DECEMBER, at.get(Calendar.MONTH));
        assertEquals(31, at.get(Calendar.DAY_OF_MONTH));
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        now.set(2036, Calendar.JANUARY, 31, 21, 0, 0); // past this month's time; February has no 31st
        at = armedAt(app, now);
        // 21:00 is already past 20:00 and February is skipped, so the next 31st is in March.
        assertEquals(Calendar.MARCH, at.get(Calendar.MONTH));
        assertEquals(31, at.get(Calendar.DAY_OF_MONTH));
    }
}
