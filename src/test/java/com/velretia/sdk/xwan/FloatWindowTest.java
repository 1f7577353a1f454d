/*
 * Checks the floating button that the xwan code shows over an activity. FloatWindow.get gives the
 * window for the activity; onLogin shows it and onLogout removes its views. Its icon opens
 * XwanMenu, whose items start a web page or ask before hiding, and XSDK.hideBtnTemp keeps the
 * button from showing at login. setUp builds a bare Activity and runs XwanBootstrap.init on it
 * before each test.
 */
package com.velretia.sdk.xwan;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Sensor;
import android.view.View;

import com.velretia.sdk.XSDK;
import com.velretia.sdk.activity.WebActivity;
import com.velretia.sdk.ui.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        XwanBootstrap.init(act);
    }

    @Test
    public void shownAfterLoginRemovedAtLogout() {
        FloatWindow w = FloatWindow.get(act);
        assertFalse(w.isShowing());
        w.onLogin();
        assertTrue(w.isShowing());
        View icon = act.findViewById(ResUtil.getId("image_xwan_icon"));
        icon.performClick();
        assertTrue(XwanMenu.get(act).isOpen());
        act.findViewById(ResUtil.getId("image_xwan_account")).performClick();
        // The account item starts an activity whose urltag extra is "account".
        assertEquals("account", shadowOf(act).getNextStartedActivity().getStringExtra("urltag"));
        w.onLogout();
        assertFalse(w.isShowing());
        assertNull(act.findViewById(ResUtil.getId("image_xwan_icon")));
    }

    @Test
    public void hideFromMenuThenReopen() {
        FloatWindow.get(act).onLogin();
        act.findViewById(ResUtil.getId("image_xwan_hide")).performClick();
        // The hide item opens a tip dialog: its cancel keeps the button and its hide removes it,
        // yet the menu can still be opened afterwards.
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(ResUtil.getId("image_xwan_tips_cancel")).performClick();
        assertTrue(FloatWindow.get(act).isShowing());
        act.findViewById(ResUtil.getId("image_xwan_hide")).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId("image_xwan_tips_hide")).performClick();
        assertFalse(FloatWindow.get(act).isShowing());
        XwanMenu.get(act).open();
        assertTrue(XwanMenu.get(act).isOpen());
    }

    @Test
    public void hideBtnTempKeepsItHidden() {
        // Called before onLogin, hideBtnTemp keeps the login from showing the button.
        XSDK.hideBtnTemp();
        FloatWindow.get(act).onLogin();
        assertFalse(FloatWindow.get(act).isShowing());
    }
}
