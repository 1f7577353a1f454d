package com.lanvelor.fnsdk.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lanvelor.fnsdk.core.util.common.AndroidBug5497Workaround;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilPartsTest {

    Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void emulatorInfoIsGatheredOffTheUiThreadAndToldOnIt() throws Exception {
        final List<Thread> told = new ArrayList<>();
        MnqInfo info = new MnqInfo();
        info.asyncLoad(act, new MnqInfo.AsyncChangeListener() {
            @Override
            public void onAsyncChange() {
                told.add(Thread.currentThread());
            }
        });
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Looper.getMainLooper().getThread(), told.get(0));
        assertFalse(info.isMnq);
    }

    @Test
    public void backKeyGoesToTheTemplateElseDismisses() {
        final int[] backs = {0};
        SdkDialogTemplate template = new SdkDialogTemplate(act, 0) {
            @Override
            void handleBackPress() {
                backs[0]++;
            }
        };
        template.dialog.show();
        template.dialog.onBackPressed();
        assertEquals(1, backs[0]);
        assertTrue(template.dialog.isShowing());

        Dialog plain = SdkDialog.create(act, 0, null);
        plain.show();
        plain.onBackPressed();
        assertFalse(plain.isShowing());
    }

    @Test
    public void keyboardWorkaroundSizesTheWebViewToTheRoot() {
        WebView web = new WebView(act);
        FrameLayout content = act.findViewById(android.R.id.content);
        content.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        shadowOf(Looper.getMainLooper()).idle();
        AndroidBug5497Workaround.assistActivity(act, web);
        web.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(web.getRootView().getHeight(), web.getLayoutParams().height);
        assertTrue(web.getLayoutParams().height > 100);
    }
}
