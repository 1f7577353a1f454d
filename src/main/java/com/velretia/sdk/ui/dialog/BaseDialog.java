/*
 * A dialog that can't be cancelled, whose message counts down once a second on the main thread.
 * open starts the tick; each tick lowers secondsLeft and rewrites the text. When the count reaches
 * zero, the tick calls onShow and stops reposting. The cancel button calls onDismiss and then
 * close, which removes any pending tick before dismissing.
 */
package com.velretia.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog that counts down the seconds it is given. When the count ends, onShow() runs (the
 * subclass acts, e.g. retries); the cancel button runs onDismiss() while it still shows, then
 * closes it.
 */
public class BaseDialog extends Dialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;
    private TextView message;
    private final Runnable tick = new Runnable() {
        public void run() {
            // With seconds = 3 the text shows 3, then 2, then 1 a second apart, and onShow runs on
            // the third tick. A start of 0 or less still waits one second before onShow.
            secondsLeft--;
            if (secondsLeft <= 0) {
                BaseDialog.this.onShow();
                return;
            }
            message.setText(text());
            handler.postDelayed(this, 1000L);
        }
    };

    public BaseDialog(Context context, int seconds) {
        super(context);
        this.secondsLeft = seconds;
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        message = new TextView(context);
        message.setText(text());
        root.addView(message);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseDialog.this.onDismiss();
                close();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    private String text() {
        return "登录繁忙，" + secondsLeft + "秒后自动重试";
    }

    /** Shows the dialog and starts the countdown. */
    public void open() {
        show();
        // Removing first keeps a second open call from running two ticks at once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000L);
    }

    public boolean isOpen() {
        return isShowing();
    }

    /** Stops the countdown. */
    public void cancelPending() {
        handler.removeCallbacks(tick);
    }

    public void release() {
        cancelPending();
    }

    public void close() {
        cancelPending();
        if (isShowing()) {
            dismiss();
        }
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }
}
