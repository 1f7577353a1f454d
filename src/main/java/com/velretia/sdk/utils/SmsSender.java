package com.velretia.sdk.utils;

import android.content.Context;
import android.telephony.SmsManager;

public class SmsSender {
    /** false when the message could not be sent, so the user sends it by hand. */
    public static boolean send(Context context, String number, String content) {
        // Any exception, such as a missing SMS permission, is logged under "sms" and returned as
        // false.
        try {
            SmsManager.getDefault().sendTextMessage(number, null, content, null, null);
            return true;
        } catch (Exception e) {
            LogUtil.i("sms", e.toString());
            return false;
        }
    }
}
