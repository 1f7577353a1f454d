/*
 * Confirmation page pushed over the current page before the pay screen closes. The private
 * constructor is reached only through close, which builds the page with the host's activity and
 * pushes it.
 */
package com.velretia.sdk.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velretia.sdk.SdkListener;
import com.velretia.sdk.pay.PageHost;
import com.velretia.sdk.ui.ResUtil;

/**
 * Asks, before the pay screen closes, whether to leave: leaving calls onCancel and closes, going
 * on returns to the previous page.
 */
public class PageCloser extends Page {
    private final View view;

    private PageCloser(Context context, final PageHost host) {
        super(context);
        view = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("pay_close"), null);
        view.findViewById(ResUtil.getId("btn_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // take also resets PayManager, so the game's listener hears this cancel through
                // this path only once.
                SdkListener listener = PayResultHelper.take();
                if (listener != null) {
                    listener.onCancel();
                }
                host.close();
            }
        });
        view.findViewById(ResUtil.getId("btn_goon")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping removes only this page, so the page beneath it is shown again.
                host.pop();
            }
        });
    }

    public static void close(PageHost host) {
        host.push(new PageCloser(host.getActivity(), host));
    }

    @Override
    public View getView() {
        return view;
    }
}
