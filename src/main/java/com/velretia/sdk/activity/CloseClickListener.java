/*
 * Closes the web activity on click and never consults the page history, unlike the back button's
 * handler.
 */
package com.velretia.sdk.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WebActivity activity;

    CloseClickListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
