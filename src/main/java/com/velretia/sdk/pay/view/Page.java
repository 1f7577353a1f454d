/*
 * Base of the pay screen's pages. Each subclass supplies one root view, and the page keeps the
 * context it was built with and the host passed to attach, which stays null until attach runs.
 */
package com.velretia.sdk.pay.view;

import android.content.Context;
import android.view.View;

import com.velretia.sdk.pay.PageHost;

/**
 * A page of the pay screen; PageHost pushes, shows and releases it.
 */
public abstract class Page {
    protected final Context context;
    private PageHost host;

    public Page(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public PageHost getHost() {
        return host;
    }

    public void attach(PageHost host) {
        this.host = host;
    }

    public abstract View getView();

    public void show() {
        getView().setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so a hidden page takes no space in the layout.
        getView().setVisibility(View.GONE);
    }

    public void release() {
    }
}
