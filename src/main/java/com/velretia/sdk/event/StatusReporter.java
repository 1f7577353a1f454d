/*
 * Keeps a process-wide status code and, once status 1 is set, reports it as an "online" event
 * through EventSender every five minutes. The timer task reads the static status on each tick, so
 * later setStatus calls with other codes change what is sent without restarting the timer.
 */
package com.velretia.sdk.event;

import android.content.Context;

import com.velretia.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StatusReporter {

    private static final String tag = StatusReporter.class.getSimpleName();

    private static int status;
    private static Timer timer = null;

    private static void startTimer(Context context) {
        // Cancelling any earlier timer first keeps a single reporting schedule when status 1 is
        // set more than once.
        StatusReporter.stopTimer();

        LogUtil.i(tag, "startTimer");

        timer = new Timer();
        // Fires at once, then every 300000 ms.
        timer.schedule(new StatusTask(context), 0, 5 * 60 * 1000L);  //5分钟
    }

    public static void setStatus(Context context, int status) {
        StatusReporter.status = status;
        // Only code 1 starts or restarts reporting; other codes just change the value the running
        // task sends.
        if (status == 1) {
            StatusReporter.startTimer(context);
        }
    }

    private static void stopTimer() {
        LogUtil.i(tag, "stopTimer");
        if (StatusReporter.timer != null) {
            StatusReporter.timer.cancel();
            StatusReporter.timer = null;
        }
    }

    private static class StatusTask extends TimerTask {
        private Context context;

        public StatusTask(Context context) {
            // Holds the application context rather than the caller's for as long as the timer
            // runs.
            this.context = context.getApplicationContext();
        }

        @Override
        public void run() {
            String onlineStatus = "";
            // Codes 1 and 2 send "1", 3 sends "2" and 4 sends "0"; any other code skips this tick
            // while the timer keeps running.
            if (StatusReporter.status == 2 || StatusReporter.status == 1) {
                onlineStatus = "1";
            } else if (StatusReporter.status == 3) {
                onlineStatus = "2";
            } else if (StatusReporter.status == 4) {
                onlineStatus = "0";
            } else {
                return;
            }

            Map<String, String> extra = new HashMap<String, String>();
            extra.put("status", onlineStatus);
            EventSender.sendEvent(this.context, EventSender.onlineEvent, extra);
        }
    }
}
