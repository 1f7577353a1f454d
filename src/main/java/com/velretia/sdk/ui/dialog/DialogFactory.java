package com.velretia.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Frameless dialogs with a transparent window, for content built in code.
 */
public class DialogFactory {
    public interface OnBackPressListener {
        void onBackPressed();
    }

    public static Dialog create(Context context) {
        return create(context, null);
    }

    /** With a listener, the back key goes to it instead of closing the dialog. */
    public static Dialog create(Context context, final OnBackPressListener listener) {
        // An anonymous subclass, so the back key can be redirected per dialog.
        Dialog dialog = new Dialog(context) {
            @Override
            public void onBackPressed() {
                if (listener != null) {
                    listener.onBackPressed();
                } else {
                    super.onBackPressed();
                }
            }
        };
        // This must come before any content is set, because requestWindowFeature fails after
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window is transparent, so the content's own background and corners show instead
            // of the default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
