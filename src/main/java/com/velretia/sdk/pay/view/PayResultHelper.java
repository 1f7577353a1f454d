/*
 * Builds the result pages for the pay screen and reports the outcome to the game's listener. Each
 * show method pushes a ResultPage whose button either closes the screen or, for a pending result,
 * first asks through PageCloser. The success, fail and cancel paths then call take, which returns
 * the listener and resets PayManager.
 */
package com.velretia.sdk.pay.view;

import android.view.View;

import com.velretia.sdk.SdkListener;
import com.velretia.sdk.pay.PageHost;
import com.velretia.sdk.pay.PayManager;
import com.velretia.sdk.ui.ResUtil;

/**
 * Shows the pay result page and hands the result to the game's SdkListener (once per payment).
 * A pending order has no result: on leaving, PageCloser calls onCancel.
 */
public class PayResultHelper {
    public static final int ERROR_PAY_FAIL = -1;

    /**
     * The page is pushed before the listener is called, and onSuccess gets no data.
     */
    public static void showSuccess(PageHost host) {
        show(host, "pay_result_success", "", false);
        SdkListener listener = take();
        if (listener != null) {
            listener.onSuccess(null);
        }
    }

    /**
     * Every failure reaches the listener as ERROR_PAY_FAIL with the page's message, whatever the
     * cause.
     */
    public static void showFail(PageHost host, String msg) {
        show(host, "pay_result_fail", msg, false);
        SdkListener listener = take();
        if (listener != null) {
            listener.onFailure(ERROR_PAY_FAIL, msg);
        }
    }

    public static void showCancel(PageHost host) {
        show(host, "pay_result_cancel", "", false);
        SdkListener listener = take();
        if (listener != null) {
            listener.onCancel();
        }
    }

    public static void showPending(PageHost host, String msg) {
        show(host, "pay_result_waiting", msg, true);
    }

    /** The game's listener, which gets no further answer for this payment. */
    static SdkListener take() {
        SdkListener listener = PayManager.getListener();
        PayManager.reset();
        return listener;
    }

    private static void show(final PageHost host, String title, String content, final boolean pending) {
        host.push(new ResultPage(host.getActivity(), host.getActivity().getString(ResUtil.getString(title)),
                content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pending results leave through the confirmation page, whose exit button
                        // reports onCancel; final results close the screen directly.
                        if (pending) {
                            PageCloser.close(host);
                        } else {
                            host.close();
                        }
                    }
                }));
    }
}
