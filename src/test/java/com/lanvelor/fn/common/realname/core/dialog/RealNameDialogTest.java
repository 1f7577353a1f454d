/*
 * Checks two behaviours of RealNameDialog's id field. The third child of its row is a clear
 * button, shown only while the field has text. The row's background drawable is swapped when the
 * field's focus changes.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvelor.fn.common.realname.RealNameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RealNameDialogTest {

    @Test
    public void clearButtonFollowsTextAndRowBorderFollowsFocus() {
        RealNameDialog dialog = new RealNameDialog(Robolectric.buildActivity(Activity.class).setup().get(), RealNameManager.getInstance());
        dialog.show();
        LinearLayout row = (LinearLayout) dialog.idNumberInput.getParent();
        View clear = row.getChildAt(2);
        assertEquals(View.INVISIBLE, clear.getVisibility());
        dialog.idNumberInput.setText("1101");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", dialog.idNumberInput.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());

        // The focus listener is called directly rather than by moving focus, and only drawable
        // identity is compared.
        dialog.idNumberInput.getOnFocusChangeListener().onFocusChange(dialog.idNumberInput, true);
        android.graphics.drawable.Drawable focused = row.getBackground();
        dialog.idNumberInput.getOnFocusChangeListener().onFocusChange(dialog.idNumberInput, false);
        assertNotSame(focused, row.getBackground());
    }
}
