/*
 * Creates an untitled Dialog with a transparent window background, so the view built in code
 * supplies everything visible. It also initialises DisplayUtil with this context. That is why a
 * dialog built in code goes through create before any image or screen-size lookup.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Makes the bare dialog that a dialog built in code fills; the listener hears the back key.
 */
class DialogFactory {
    interface Listener {
        void onDialogEvent();
    }

    static Dialog create(Context context, final Listener listener) {
        DisplayUtil.init(context);
        Dialog dialog = new Dialog(context) {
            @Override
            public void onBackPressed() {
                // The listener is told before the default handling, which cancels the dialog if it
                // is cancelable.
                listener.onDialogEvent();
                super.onBackPressed();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
