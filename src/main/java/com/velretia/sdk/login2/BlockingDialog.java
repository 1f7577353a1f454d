package com.velretia.sdk.login2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A full-screen modal dialog over a dimmed background: touches outside its content go nowhere
 * (TouchBlocker) and the back key does not close it, so only its own buttons end it.
 */
public class BlockingDialog extends Dialog {
	public BlockingDialog(Context context, View content) {
		super(context);
		// Must come before setContentView; the platform refuses window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(context);
		// Black at alpha 0x99, about 60% dark.
		root.setBackgroundColor(0x99000000);
		root.setOnTouchListener(new TouchBlocker(this));
		root.addView(content, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		setContentView(root);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Set after setContentView, with a transparent window background, so the dim root covers
		// the whole screen.
		getWindow().setLayout(-1, -1);
		setCancelable(false);
	}
}
