/*
 * Builds the second step of phone registration: a tip line, a bordered box with an SMS code row
 * and a password row, and a submit button. The phone number is not typed here; setPhone stores it,
 * and both the code request and submit send it. submit hands the phone, password and code text to
 * onSubmit. setSmsState and setSmsTarget drive the code button. A normal send starts the 60-second
 * countdown, while a target to text by hand sets the sending flag so the button asks the user to
 * send the SMS.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.ui.UiUtils;

public final class SmsRegisterView extends BasePanel {
	public static abstract interface SmsRegisterListener{
		
		/**
		 * onSubmit takes phone, password and the typed code; onSendCode takes phone and the number
		 * and text of the SMS for the user to send (setSmsTarget).
		 */
		void onSubmit(final SmsRegisterView v, final String phone,
				final String password, final String sms);
		void onSendCode(final SmsRegisterView v, final String phone,
				final String smsNumber, final String smsContent,final boolean sending);
	}

	public final SmsCodeInputView smsView;

	public final PasswordInput passwordView;

	final TextView tipView;
	final Button submitButton;

	/**
	 * Starts empty, so submit and onSendCode pass "" until setPhone is called; the SMS number and
	 * content stay null until setSmsTarget.
	 */
	String phone = "";
	String smsNumber;
	String smsContent;

	private TextView.OnEditorActionListener editorListener = new SmsRegisterEditorListener(
			this);
	private View.OnClickListener clickListener = new SmsRegisterClickListener(
			this);

	private SmsRegisterListener listener;
	/**
	 * Same object as listener; the handlers read this one.
	 */
	SmsRegisterListener callback;

	public SmsRegisterView(final Context context, final SmsRegisterListener listener) {
		super(context);
		if (listener == null)
			throw new IllegalArgumentException(
					"Error! listener should not be null!");
		this.listener = listener;
		this.callback = listener;

		UiUtils.init(context);
		this.backButton.setVisibility(View.VISIBLE);
		// top bar here
		setTitle("用户注册");
		
		// tip view here
		tipView = new TextView(context);
		{
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = UiUtils.dp(0.0F);
			tipView.setLayoutParams(params);
			tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					UiUtils.dp(16.0F));
			tipView.setTextColor(UiUtils.colorList(BaseInputRow.themeColor, BaseInputRow.themeColor));
			tipView.setSingleLine();
			// Single line with marquee ellipsizing; the focus settings let the marquee run, since
			// it scrolls only on a focused or selected view.
			tipView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tipView.setFocusableInTouchMode(true);
			tipView.setFocusable(true);
			tipView.setClickable(true);
			tipView.setText("已向您手机发送短信验证码，请查收");
			tipView.setPadding(0, 0, dp(0.0F), 0);
			contentLayout.addView(tipView);
		}
		
		// input field here
		LinearLayout inputLayout = new LinearLayout(context);
		{
			final LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			inputParams.topMargin=UiUtils.dp(10.0F);
			inputLayout.setLayoutParams(inputParams);
			
			inputLayout.setOrientation(LinearLayout.VERTICAL);
			inputLayout.setGravity(Gravity.CENTER);
			{
				final GradientDrawable sd;
				sd = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								Color.TRANSPARENT, Color.TRANSPARENT });
				sd.setCornerRadius(UiUtils.dp(3.0F));
				sd.setStroke(UiUtils.dp(1.0F), BaseInputRow.themeColor);

				inputLayout.setBackgroundDrawable(sd);
			}
			contentLayout.addView(inputLayout);
		}
		
		// sms field here
		smsView = new SmsCodeInputView(context);
		{
			
			// Swaps the default phone icon for the SMS icon; the send button starts in the idle
			// state set by SmsCodeInputView.
			smsView.iconView
					.setImageDrawable(UiUtils.getDrawable("base_login_icon_sms.png"));
			smsView.sendButton.setOnClickListener(this.clickListener);

			smsView.inputField.setHint("请输入短信验证码");
			smsView.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
			inputLayout.addView(smsView.container);

			// separator here
			View separator = new View(context);
			// A 1dp theme-colored line separates the code row from the password row.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, UiUtils.dp(1.0F));
			separator.setLayoutParams(layoutParams);
			separator.setBackgroundColor(BaseInputRow.themeColor);
			inputLayout.addView(separator);
		}
		// password field here
		{
			this.passwordView = new PasswordInput(context);
			this.passwordView.inputField.setHint("请设定密码（6-20个字符）");
			// The done action on the password field, the last input, submits the form.
			this.passwordView.inputField
					.setOnEditorActionListener(this.editorListener);
			// The hint promises 6 to 20 characters; only the minimum is set here.
			this.passwordView.minLength = 6;
			this.passwordView.visibilityToggle.setChecked(true);
			inputLayout.addView(this.passwordView.container);
		}
		
		// submit button here
		{
			Button button=new Button(context);
			{
				final LinearLayout.LayoutParams loginButtonParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, UiUtils.dp(45.0F));
				loginButtonParams.topMargin=UiUtils.dp(20.0F);
				
				button.setLayoutParams(loginButtonParams);
				button.setTextColor(Color.WHITE);
				button.setText("完成注册");
				button.setPadding(0, 0, 0, 0);
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						UiUtils.dp(20.0F));

				GradientDrawable normal;
				GradientDrawable pressed;
				// Same two-color pressed background as PhoneRegisterView's next button.
				normal = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								-34816, -34816 });
				pressed = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								-1676288, -1676288 });

				normal.setCornerRadius(UiUtils.dp(3.0F));
				pressed.setCornerRadius(UiUtils.dp(3.0F));

				button.setBackgroundDrawable(UiUtils
						.pressedDrawable(normal, pressed));
			}
			this.submitButton=button;
			this.submitButton.setOnClickListener(this.clickListener);
			contentLayout.addView(this.submitButton);
		}
	}

	/**
	 * Password and code are passed exactly as typed, without trimming.
	 */
	final void submit() {
		super.hideKeyboard(smsView.inputField);
		if (this.callback != null) {
			final String password = this.passwordView.inputField.getText()
					.toString();
			final String sms = smsView.inputField.getText()
					.toString();
			callback.onSubmit(SmsRegisterView.this, this.phone, password, sms);
		}
	}

	public String getPhone() {
		return this.phone;
	}

	/**
	 * State 1 only raises the sending flag. Any other value starts the countdown if the button is
	 * idle or resend, and leaves the sending and countdown states alone. Example: after a normal
	 * request from idle, the countdown records startTime as now, so the checkCountdown below keeps
	 * it running.
	 */
	public void setSmsState(int state) {
		if (1 == state) {
			smsView.setSending(true);
		} else {
			if (smsView.getState() == SmsCodeInputView.STATE_RESEND
					|| smsView.getState() == SmsCodeInputView.STATE_IDLE) {
				smsView.setSending(false);
				smsView.setState(SmsCodeInputView.STATE_COUNTDOWN);
			}
		}
		// If no countdown ever ran, startTime is 0 and this resets to idle at once; with sending
		// just set, the button then shows the "前往发送短信" label.
		smsView.checkCountdown();
	}
	
	public void setTip(CharSequence charSequence) {
		this.tipView.setText(charSequence);
	}
	/**
	 * Call this before the code is requested or the form submitted, since both read this field.
	 */
	public void setPhone(String phone){
		this.phone=phone;
	}

	/**
	 * The server can't send the code: the user sends content to number (SmsSender), and the
	 * send button turns to "前往发送短信".
	 */
	public void setSmsTarget(String number, String content) {
		this.smsNumber = number;
		this.smsContent = content;
		// The flag is set first, so the explicit idle state that follows cancels any running
		// countdown. It then repaints with the "前往发送短信" label even when checkCountdown left the
		// button unchanged.
		setSmsState(1);
		smsView.setState(SmsCodeInputView.STATE_IDLE);
	}

}
