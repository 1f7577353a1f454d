/*
 * Input row for a phone number or SMS code whose send button follows four states: idle, sending,
 * countdown and resend. setState sets the label, enabled flag and colors, and stops any timer.
 * Entering countdown starts a one-second Timer whose CountdownTask posts labels to the button and
 * finally switches it to resend. A separate sending flag overrides the label in every state.
 * checkCountdown uses the saved start time and duration to fall back to idle once a countdown has
 * expired.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velretia.sdk.ui.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SmsCodeInputView extends BaseInputRow {

	public static int STATE_IDLE = 1;
	public static int STATE_SENDING = STATE_IDLE + 1;
	public static int STATE_COUNTDOWN = STATE_SENDING + 1;
	public static int STATE_RESEND = STATE_COUNTDOWN + 1;

	private int state = STATE_IDLE;

 
	final Button sendButton;
	/**
	 * Package-visible so CountdownTickTask can test it; cancelTimers sets it back to null.
	 */
	Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * Start time in milliseconds and duration in seconds of the latest countdown; both stay 0
	 * until one starts.
	 */
	private long startTime = 0l;
	private long duration = 0l;
	/**
	 * When true, setState shows the "前往发送短信" label whatever the state; changing it repaints
	 * nothing until the next setState.
	 */
	private volatile boolean sending = false;
	
	final Drawable arrowUpDrawable,arrowDownDrawable;
	final ImageButton arrowButton;
 
	protected SmsCodeInputView(Context context) {
		super(context);
		iconView.setImageDrawable(UiUtils.getDrawable("base_login_icon_phone.png"));

		this.sendButton = new DetachAwareButton(this,context);
		{
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.width = UiUtils.dp(96.0F);
			layoutParams.height = UiUtils.dp(36.0F);
			this.sendButton.setLayoutParams(layoutParams);
			this.sendButton.setPadding(0, 0, 0, 0);
			this.sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					UiUtils.dp(14.0F));
		}
		container.addView(this.sendButton);

		// Up to 14 digits by default; PhoneRegisterView narrows this to 11.
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
		inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		setState(STATE_IDLE);
	    
		ImageButton btn=new ImageButton(context);
		{
			LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int top=UiUtils.dp(10);
			int side=UiUtils.dp(10);
			arrowParams.width=UiUtils.dp(40);
			arrowParams.height=UiUtils.dp(40);

			btn.setLayoutParams(arrowParams);
			btn.setPadding(side, top, side, top);
				 
			arrowUpDrawable=UiUtils.loadPressedDrawable("base_login_arrow_up_gray.png","base_login_arrow_up_gray_pressed.png");
			arrowDownDrawable=UiUtils.loadPressedDrawable("base_login_arrow_down_gray.png","base_login_arrow_down_gray_pressed.png");
			btn.setImageDrawable(arrowDownDrawable);
			btn.setBackgroundDrawable(null);
			btn.setScaleType(ImageView.ScaleType.FIT_XY);
 
		}
		 
		this.arrowButton=btn;
		this.container.addView(this.arrowButton);
		
		arrowButton.setVisibility(View.GONE);
	}


	/**
	 * Each state's stroke uses the other state's fill. setState passes white and the state color,
	 * so the button is white with a colored border and turns colored with a white border when
	 * pressed.
	 */
	private Drawable buttonBackground(final int normalColor, final int pressedColor) {
		GradientDrawable normal;

		GradientDrawable pressed;
		normal = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						normalColor, normalColor });
		pressed = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						pressedColor, pressedColor });

		normal.setCornerRadius(UiUtils.dp(3.0F));
		pressed.setCornerRadius(UiUtils.dp(3.0F));
		normal.setStroke(UiUtils.dp(1.0F), pressedColor);
		pressed.setStroke(UiUtils.dp(1.0F), normalColor);
		return UiUtils.pressedDrawable(normal, pressed);
	}

	/**
	 * Cancelling first keeps at most one timer running. The first tick comes 1000ms after the
	 * call: with 60, the button reads 59 after one second and switches to resend on the 60th tick.
	 */
	private void startCountdown(int timeout) {
		cancelTimers();

		this.duration = timeout;
		this.startTime = System.currentTimeMillis();
		this.timer = new Timer();
		this.timerTask = new CountdownTask(this,timeout);
		this.timer.schedule(this.timerTask,   1000, 1000);
	}

	/**
	 * Called on the UI thread by setState and on the timer thread by CountdownTask. A second call
	 * finds both fields null and does nothing.
	 */
	final void cancelTimers() {
		if (this.timer != null) {
			try {
				this.timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.timer = null;
		}
		if (this.timerTask != null) {
			try {
				this.timerTask.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.timerTask = null;
		}
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;

		// Every state change stops a running countdown, so calling setState with countdown again
		// restarts it from 60.
		cancelTimers();

		String text = "获取验证码";
		int color = -10242512;
		boolean lock = false;

		// With sending set, no countdown starts and the button stays enabled in the default color,
		// though the state field still records the requested state.
		if (this.sending) {
			text = "前往发送短信";
		} else {
			if (state == STATE_SENDING) {
				color = Color.LTGRAY;
				lock = true;
				text = "正在发送...";
			} else {
				if (state == STATE_COUNTDOWN) {
					color = Color.LTGRAY;
 
					text = String.format("重新发送(%s)", "60");
					lock = true;
					startCountdown(60);
				} else {
					if (state == STATE_RESEND) {
						text = "重新获取";
					}
				}
			}
		}
		sendButton.setText(text);
		sendButton.setEnabled(!lock);
		sendButton.setBackgroundDrawable(buttonBackground(Color.WHITE, color));
 
		sendButton.setTextColor(UiUtils.colorList(color,
				Color.WHITE, color));
	}

	protected void checkCountdown() {
		// Example: a countdown started at time T with 60 seconds passes this check after T +
		// 60500ms. Before any countdown both values are 0, so the test passes and the button
		// returns to idle at once.
		if (System.currentTimeMillis() - this.startTime > this.duration * 1000l
				+ 500l) {
			cancelTimers();
			setState(STATE_IDLE);
		 
		}
	}

	protected void setSending(boolean sending) {
		this.sending = sending;
	}
	protected boolean isSending() {
		return sending;
	}
}
