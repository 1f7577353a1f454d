/*
 * Builds a welcome page of three stacked buttons, each forwarding its click to
 * OneKeyPanelListener. The static flags decide which buttons show, but they are read only in
 * setListener, so they must be set before it is called.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * The entry page when no account is saved: quick registration, phone login and account login,
 * each offered when the server's login config allows it.
 */
public class OneKeyPanel extends BasePanel {
	/**
	 * Static switches shared by every instance; changing them after setListener has no effect
	 * until setListener runs again.
	 */
	public static boolean oneKeyLoginEnabled = true;
	public static boolean phoneLoginEnabled = true;
	public static boolean accountLoginEnabled = true;

	public interface OneKeyPanelListener {
		void onOneKeyRegisterClick(OneKeyPanel panel);

		void onPhoneLoginClick(OneKeyPanel panel);

		void onAccountLoginClick(OneKeyPanel panel);
	}

	final Button oneKeyButton, phoneButton, accountButton;
	private OneKeyPanelListener listener;

	public OneKeyPanel(Context context) {
		super(context);
		setTitle("欢迎");
		oneKeyButton = addButton("一键注册", new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks before setListener are ignored.
				if (listener != null) {
					listener.onOneKeyRegisterClick(OneKeyPanel.this);
				}
			}
		});
		phoneButton = addButton("手机号登录", new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onPhoneLoginClick(OneKeyPanel.this);
				}
			}
		});
		accountButton = addButton("帐号登录", new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onAccountLoginClick(OneKeyPanel.this);
				}
			}
		});
	}

	public void setListener(OneKeyPanelListener listener) {
		this.listener = listener;
		// With all three flags false, the page shows no buttons, only the title and the back
		// button.
		oneKeyButton.setVisibility(oneKeyLoginEnabled ? View.VISIBLE : View.GONE);
		phoneButton.setVisibility(phoneLoginEnabled ? View.VISIBLE : View.GONE);
		accountButton.setVisibility(accountLoginEnabled ? View.VISIBLE : View.GONE);
	}
}
