package com.velretia.sdk.auth.limit;

import android.os.Handler;
import android.os.Looper;

import com.velretia.sdk.XSDK;

/**
 * A minor's remaining play time: when it runs out, the anti-addiction dialog
 * (XSDK.showTimeDialog) is shown. A new leave time replaces the running countdown.
 */
public class TimeLimitManager {
    private static TimeLimitManager instance;
    /**
     * Bound to the main looper, so the time dialog is always shown on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            XSDK.getInstance().showTimeDialog();
        }
    };

    public static synchronized TimeLimitManager getInstance() {
        if (instance == null) {
            instance = new TimeLimitManager();
        }
        return instance;
    }

    /** @param seconds play time left, e.g. 3600 */
    public void setLeaveTime(int seconds) {
        // Removing first keeps at most one countdown pending.
        handler.removeCallbacks(timeUp);
        // Long math avoids int overflow: 3600 gives 3,600,000 ms; zero or negative shows the
        // dialog on the next main-loop pass.
        handler.postDelayed(timeUp, seconds * 1000L);
    }
}
