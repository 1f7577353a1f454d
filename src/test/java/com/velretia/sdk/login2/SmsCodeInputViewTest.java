/*
 * Checks SmsCodeInputView's countdown by running a CountdownTask by hand instead of waiting on a
 * timer. The main looper is idled before each read so that UI updates posted by the ticks have
 * run.
 */
package com.velretia.sdk.login2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsCodeInputViewTest {
    @Test
    public void sentCodeCountsDownSixtySecondsThenOffersAResend() {
        android.app.Activity act = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SmsCodeInputView row = new SmsCodeInputView(act);
        // Puts the row in a shown layout so its button state can be read.
        act.setContentView(row.container);
        row.setState(SmsCodeInputView.STATE_COUNTDOWN);
        // the ticks of the row's timer, one a second
        CountdownTask ticks = new CountdownTask(row, 60);
        // 59 ticks from 60 leave 1, so the label reads "(1)". The 60th tick below ends the
        // countdown and switches the row to STATE_RESEND with its button enabled.
        for (int i = 0; i < 59; i++) {
            ticks.run();
        }
        shadowOf(getMainLooper()).idle();
        assertEquals("重新发送(1)", row.sendButton.getText().toString());
        ticks.run();
        shadowOf(getMainLooper()).idle();
        assertEquals(SmsCodeInputView.STATE_RESEND, row.getState());
        assertEquals("重新获取", row.sendButton.getText().toString());
        assertTrue(row.sendButton.isEnabled());
    }
}
