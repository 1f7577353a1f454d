package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

/**
 * The adapter for devices that report their cutout through the platform's DisplayCutout
 * (Android 9 and later); below that no cutout is known.
 */
public class FNCutoutAdapter extends AbsFNCutoutAdapter {

    @Override
    public boolean hasCutout(Activity activity) {
        // The answer is only true once the decor view is attached. Before that the root insets are
        // null and no cutout is reported.
        Rect rect = firstRect(activity);
        return rect != null;
    }

    @Override
    public int[] getCutoutSize(Activity activity) {
        Rect rect = firstRect(activity);
        // No cutout gives {0, 0}. Otherwise the result is the width and height in pixels of the
        // first cutout only.
        return rect == null ? new int[]{0, 0} : new int[]{rect.width(), rect.height()};
    }

    /**
     * Lets the window lay out into the cutout area on the short edges.
     */
    @Override
    public void adaptCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Changing lp alone has no effect. The window only picks up the mode through
            // setAttributes.
            activity.getWindow().setAttributes(lp);
        }
    }

    private Rect firstRect(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        List<Rect> rects = cutout == null ? null : cutout.getBoundingRects();
        // Only the first bounding rect is used. A device with two cutouts reports just one.
        return rects == null || rects.isEmpty() ? null : rects.get(0);
    }
}
