/*
 * Shows a short toast with the stored message when run. Prefixing the empty string turns a null
 * message into the text "null".
 */
package com.lanvelor.fnsdk.core.util.common.toast;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {

    final Context context;
    final String message;

    ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(context, "" + this.message, Toast.LENGTH_SHORT).show();
    }
}
