package com.lanvelor.fn.common.realname.core.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameDialogTest {

    final List<String> got = new ArrayList<>();
    RealNameDialog dialog;

    @Before
    public void build() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new RealNameDialog(act, new RealNameDialog.DialogActions() {
            public void onSwitchAccount() { got.add("switch"); }
            public void onSubmit(RealNameDialog d, String name, String id) { got.add("submit " + name + "|" + id); }
            public void onClose() { got.add("close"); }
            public void onDismiss() { got.add("dismiss"); }
            public boolean isRealNameRequired() { return true; }
        });
    }

    @Test
    public void closableDialogSubmitsTrimmedValuesAndClosesWithCallbacks() {
        dialog.setDialogType(1);
        dialog.updateSwitchVisibility(false);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.closeButton.getVisibility());
        assertEquals(View.GONE, dialog.switchAccountButton.getVisibility());
        LinearLayout nameRow = (LinearLayout) dialog.nameInput.getParent();
        assertTrue(((ImageView) nameRow.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        dialog.nameInput.setText("  张三 ");
        dialog.idNumberInput.setText(" 110101199003074514  ");
        dialog.submitButton.performClick();
        assertEquals("submit 张三|110101199003074514", got.get(0));
        dialog.showLoading();
        assertFalse(dialog.submitButton.isEnabled());
        assertFalse(dialog.closeButton.isEnabled());
        dialog.hideLoading();
        assertTrue(dialog.submitButton.isEnabled());

        dialog.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("submit 张三|110101199003074514", "close", "dismiss"), got);
        assertFalse(dialog.isShowing());
        assertNull(dialog.callback);
    }

    @Test
    public void forcedDialogHidesCloseAndSwitchesAccount() {
        dialog.setDialogType(2);
        dialog.updateSwitchVisibility(true);
        dialog.show();
        assertEquals(View.INVISIBLE, dialog.closeButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.switchAccountButton.getVisibility());
        dialog.switchAccountButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("switch", "dismiss"), got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearButtonFollowsTextAndRowBorderFollowsFocus() {
        dialog.show();
        LinearLayout row = (LinearLayout) dialog.idNumberInput.getParent();
        View clear = row.getChildAt(2);
        assertEquals(View.INVISIBLE, clear.getVisibility());
        dialog.idNumberInput.setText("1101");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", dialog.idNumberInput.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());

        dialog.idNumberInput.getOnFocusChangeListener().onFocusChange(dialog.idNumberInput, true);
        android.graphics.drawable.Drawable focused = row.getBackground();
        dialog.idNumberInput.getOnFocusChangeListener().onFocusChange(dialog.idNumberInput, false);
        assertNotSame(focused, row.getBackground());
    }
}
