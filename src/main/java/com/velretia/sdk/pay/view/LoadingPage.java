package com.velretia.sdk.pay.view;

import android.content.Context;

/**
 * A loading page: while it is on top of the stack, the back key does not close it.
 */
public abstract class LoadingPage extends Page {
    public LoadingPage(Context context) {
        super(context);
    }

    /**
     * Ignored here; MessagePage shows the text.
     */
    public void setMessage(String message) {
    }
}
