/*
 * Checks that AndroidBug5497Workaround, once attached to an activity and WebView, sets the
 * WebView's height from the root view on the next global layout pass.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lanvelor.fnsdk.core.util.common.AndroidBug5497Workaround;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilPartsTest {

    Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void keyboardWorkaroundSizesTheWebViewToTheRoot() {
        WebView web = new WebView(act);
        FrameLayout content = act.findViewById(android.R.id.content);
        content.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // Lets the first layout run so the root view has a real height.
        shadowOf(Looper.getMainLooper()).idle();
        AndroidBug5497Workaround.assistActivity(act, web);
        // Fires the layout listener by hand, as a keyboard change would.
        web.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(web.getRootView().getHeight(), web.getLayoutParams().height);
        // The 100 px height set above must have grown to the root's height.
        assertTrue(web.getLayoutParams().height > 100);
    }
}
