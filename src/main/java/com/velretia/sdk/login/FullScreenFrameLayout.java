/*
 * Frame layout that stretches the login manager's dialog window to match the parent in both width
 * and height each time the layout's window gains focus.
 */
package com.velretia.sdk.login;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

class FullScreenFrameLayout extends FrameLayout {
    final LoginManager loginManager;

    FullScreenFrameLayout(LoginManager loginManager, Context context) {
        super(context);
        this.loginManager = loginManager;
    }

    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check skips the resize when focus arrives while the manager holds no dialog,
        // and losing focus never changes the size.
        if (hasFocus && this.loginManager.dialog != null) {
            WindowManager.LayoutParams layoutParams =
                    this.loginManager.dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.loginManager.dialog.getWindow().setAttributes(layoutParams);
        }
    }
}
