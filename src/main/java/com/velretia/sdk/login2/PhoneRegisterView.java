/*
 * Builds the first step of phone registration inside BasePanel's content area. It holds a
 * subtitle, then a bordered box with a SmsCodeInputView used as a phone field of at most 11
 * digits. Below that come a next button and a row with the name-register link on the left and an
 * AgreementPanel on the right. The next button and the keyboard done action both call submit,
 * which hides the keyboard and passes the raw phone text to onNextWithPhone. The constructor needs
 * a non-null listener, kept as callback for the click and editor handlers.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velretia.sdk.ui.UiUtils;

public final class PhoneRegisterView extends BasePanel {
	
	/**
	 * Callbacks for the two ways out of this panel; both receive the panel itself.
	 */
	public static abstract interface PhoneRegisterListener{
		
	void onNameRegisterClick(final PhoneRegisterView v);
	void onNextWithPhone(final PhoneRegisterView v,
			final String phoneStr);
	}
	

	public final SmsCodeInputView phoneView;
	final Button nextButton;
	final TextView nameRegisterLink;
	public final AgreementPanel agreementView;

	/**
	 * Field initializers run before the constructor body, so both handlers exist when the
	 * constructor wires them to the views.
	 */
	private TextView.OnEditorActionListener editorListener = new PhoneRegisterEditorListener(
			this);
	private View.OnClickListener clickListener = new PhoneRegisterClickListener(
			this);

	private PhoneRegisterListener listener;
	PhoneRegisterListener callback;

	public PhoneRegisterView(final Context context, final PhoneRegisterListener listener) {
		super(context);
		// A null listener is rejected here, so callback is non-null right after construction; the
		// package-visible handlers read it.
		if (listener == null)
			throw new IllegalArgumentException(
					"Error! listener should not be null!");
		this.listener = listener;
		this.callback = listener;

		// Called before any UiUtils size or drawable helper is used below.
		UiUtils.init(context);
		this.backButton.setVisibility(View.VISIBLE);
		// top bar here
		setTitle("手机号注册");
		
	 
		TextView subtitle=new TextView(context);
		{
			LinearLayout.LayoutParams layoutparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparams.topMargin=UiUtils.dp(10.0F);
			subtitle.setLayoutParams(layoutparams);
			subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(16.0F));
			subtitle.setTextColor(UiUtils.colorList(BaseInputRow.themeColor, BaseInputRow.themeColor));
			subtitle.setText("使用手机号注册帐号更安全");
			subtitle.setPadding(0, 0, dp(5.0F), 0);
			contentLayout.addView(subtitle);
		}
	 
		// input field here
		{
			LinearLayout inputLayout = new LinearLayout(context);
			LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			inputLayout.setLayoutParams(inputParams);
			
			inputLayout.setOrientation(LinearLayout.VERTICAL);
			inputLayout.setGravity(Gravity.CENTER);
			{
				// Set after setLayoutParams but on the same object, so the 15dp top margin still
				// applies.
				inputParams.topMargin=dp(15.0F);
				// Border for the input box: transparent fill, 1dp stroke in the theme color, 3dp
				// corners.
				GradientDrawable sd = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								Color.TRANSPARENT, Color.TRANSPARENT });
				sd.setCornerRadius(UiUtils.dp(3.0F));
				sd.setStroke(UiUtils.dp(1.0F), BaseInputRow.themeColor);

				inputLayout.setBackgroundDrawable(sd);
			}
			contentLayout.addView(inputLayout);
			phoneView = new SmsCodeInputView(context);
			{
				
				phoneView.inputField.setHint("请输入手机号");
				phoneView.inputField.setOnEditorActionListener(this.editorListener);
				// setFilters replaces the 14-character filter that SmsCodeInputView sets, so the
				// phone field takes at most 11 characters.
				phoneView.inputField
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								11) });
		 
				phoneView.sendButton
						.setOnClickListener(this.clickListener);
				// The send-code button stays hidden on this step; it still gets the click
				// listener, which matches neither of its branches for it.
				phoneView.sendButton.setVisibility(View.GONE);
				inputLayout.addView(phoneView.container);
			}
		}
		
		// next button here
		{
			Button button=new Button(context);
			{
				final LinearLayout.LayoutParams nextButtonPrams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, UiUtils.dp(45.0F));
				nextButtonPrams.topMargin=UiUtils.dp(25.0F);
				button.setLayoutParams(nextButtonPrams);
		 
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						UiUtils.dp(20.0F));
				button.setTextColor(Color.WHITE);
				button.setText("下一步");
				button.setPadding(0, 0, 0, 0);
				
				GradientDrawable normal;
				GradientDrawable pressed;
				{
					// Normal and pressed backgrounds are flat fills of two colors with 3dp
					// corners, combined by pressedDrawable.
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
			}
			this.nextButton=button;
			this.nextButton.setOnClickListener(this.clickListener);
			contentLayout.addView(this.nextButton);
		}
		
		// agreement field here
		{
			RelativeLayout layout = new RelativeLayout(context);
			{
			 
				{
					nameRegisterLink = new TextView(context);
		 
					nameRegisterLink.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							UiUtils.dp(15.0F));
					nameRegisterLink.setTextColor(UiUtils
							.colorList(-13978123, -16743746));
					// The span paints characters 0 and 1 in the theme color; the rest of the text
					// takes the colorList colors.
					Spannable spannable=new SpannableString("使用 用户名注册");
					spannable.setSpan(new ForegroundColorSpan(BaseInputRow.themeColor), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					nameRegisterLink.setText(spannable);
					nameRegisterLink.setPadding(0, 0, dp(5.0F), 0);
					
					// The shared click listener sends this link to onNameRegisterClick rather than
					// submit.
					nameRegisterLink
							.setOnClickListener(this.clickListener);

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					layout.addView(nameRegisterLink, layoutParams);
				}

				{
					agreementView = new AgreementPanel(context);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

					// getRoot supplies the agreement panel's top view, pinned right, opposite the
					// link.
					layout.addView(this.agreementView.getRoot(),
							layoutParams);
				}
			}
			LinearLayout.LayoutParams ap=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
			{
				ap.topMargin=UiUtils.dp(13.0F);
				contentLayout.addView(layout,ap);
			}
		}
	}

	/**
	 * Shared by the next button and the IME done action. The text goes out untrimmed, so an empty
	 * field sends an empty string.
	 */
	final void submit() {
		super.hideKeyboard(phoneView.inputField);

		if (this.callback != null) {
			String phone = this.phoneView.inputField.getText()
					.toString();

			callback.onNextWithPhone(PhoneRegisterView.this, phone);
		}
	}

	/**
	 * Only asks the phone row to return to idle if its last countdown has run out; the field text
	 * is untouched.
	 */
	public void clearInput() {
		this.phoneView.checkCountdown();
	}

	@Override
	public void reset() {
		clearInput();
	}

}
