/*
 * Shows a tip as a Toast with a custom rounded view at the top of the screen. It keeps the tip up
 * by showing it again on a main-looper handler every SHOW_MS. show starts this cycle, hide stops
 * it and drops the toast, and cancel also blocks every later show.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.velretia.sdk.ui.UiUtils;

/**
 * A floating tip over the game. Without a duration it stays until hidden or cancelled; with one
 * it goes away after that many ms. A cancelled tip is never shown again.
 */
public class CustomToast {
	private static final long SHOW_MS = 3000L;
	private final Context context;
	private final CharSequence text;
	private final int durationMs;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Toast toast;
	private boolean cancelled = false;
	private long shownAt;
	private final Runnable keepShowing = new Runnable() {
		public void run() {
			if (toast == null || cancelled) {
				return;
			}
			// Checked only on each 3000 ms tick, so with durationMs 5000 the tip is shown again at
			// 3000 and hidden at the 6000 tick; a duration of 0 or less never expires.
			if (durationMs > 0 && SystemClock.uptimeMillis() - shownAt >= durationMs) {
				hide();
				return;
			}
			toast.show();
			handler.postDelayed(this, SHOW_MS);
		}
	};

	public CustomToast(Context context, CharSequence text) {
		this(context, text, 0);
	}

	public CustomToast(Context context, CharSequence text, int durationMs) {
		this.context = context;
		this.text = text;
		this.durationMs = durationMs;
	}

	public void show() {
		if (cancelled) {
			return;
		}
		// Stops any earlier toast and its pending tick, so a second show restarts the tip instead
		// of stacking a second one.
		hide();
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(15));
		view.setPadding(UiUtils.dp(15), UiUtils.dp(8), UiUtils.dp(15), UiUtils.dp(8));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(UiUtils.dp(5));
		view.setBackgroundDrawable(bg);
		toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0, UiUtils.dp(20));
		// Start time for the duration check; the first tick runs at once.
		shownAt = SystemClock.uptimeMillis();
		keepShowing.run();
	}

	public void hide() {
		handler.removeCallbacks(keepShowing);
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	public void cancel() {
		hide();
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
