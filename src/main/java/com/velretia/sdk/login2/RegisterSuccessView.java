/*
 * Builds a page that shows a newly registered account and its password and keeps the login Bundle
 * passed to setResult. A tap on the enter button hands that Bundle to the Callback. setResult has
 * to run before the tap, or the callback gets null.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shown after a username registration: the new account and password to note down, and a button
 * that goes on into the game with the login result.
 */
public class RegisterSuccessView extends BasePanel {
	public interface Callback {
		void onResult(RegisterSuccessView view, Bundle data);
	}

	final TextView accountText;
	private Callback callback;
	private Bundle loginBundle;

	public RegisterSuccessView(Context context) {
		super(context);
		setTitle("注册成功");
		accountText = new TextView(context);
		accountText.setTextColor(Color.DKGRAY);
		accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(16));
		accountText.setPadding(0, dp(15), 0, dp(5));
		contentLayout.addView(accountText);
		TextView tip = new TextView(context);
		tip.setText("请牢记您的帐号和密码");
		tip.setTextColor(BaseInputRow.themeColor);
		contentLayout.addView(tip);
		addButton("进入游戏", new View.OnClickListener() {
			public void onClick(View v) {
				if (callback != null) {
					callback.onResult(RegisterSuccessView.this, loginBundle);
				}
			}
		});
	}

	public void setListener(Callback callback) {
		// Taps before setListener do nothing.
		this.callback = callback;
	}

	public void setResult(String account, String password, Bundle loginBundle) {
		this.loginBundle = loginBundle;
		// The password is shown in plain text on the second line.
		accountText.setText("帐号：" + account + "\n密码：" + password);
	}
}
