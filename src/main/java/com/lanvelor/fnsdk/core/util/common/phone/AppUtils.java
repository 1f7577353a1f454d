package com.lanvelor.fnsdk.core.util.common.phone;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Facts about the app's screen.
 */
public class AppUtils {

    /**
     * True when the soft keyboard covers the window: the visible frame ends above the bottom of
     * the window by more than a quarter of its height (more than a navigation bar).
     */
    public static boolean isSoftShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int height = decor.getHeight();
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        // For example, height 2000 with visible bottom 1400 gives 600 > 500, so the keyboard is
        // showing. A 120-pixel navigation bar does not pass. Before layout the height is 0, so the
        // result is false.
        return height - r.bottom > height / 4;
    }
}
