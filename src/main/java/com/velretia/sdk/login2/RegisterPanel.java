/*
 * Builds the quick-registration page, whose submit and links go to RegisterPanelListener. The
 * fields stay empty until reset fills them with a generated name and password. The submit sends
 * MODE_REGISTER with both trimmed texts, and the two links report onBack and onClose.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velretia.sdk.account.AccountInfo;

import java.util.ArrayList;
import java.util.Random;

/**
 * Quick registration: a suggested user name and password, both editable, the agreement box, and
 * links to a name of one's own or to phone registration.
 */
public class RegisterPanel extends BasePanel {
	public interface RegisterPanelListener {
		void onBack(RegisterPanel panel);

		void onSkip(RegisterPanel panel, int from);

		void onSubmit(RegisterPanel panel, int type, String username, String password);

		void onSendCode(RegisterPanel panel, String phone);

		void onLoginResult(RegisterPanel panel, AccountInfo info);

		void onClose(RegisterPanel panel);

		ArrayList getAccounts(RegisterPanel panel);
	}

	public final BaseInputRow usernameView;
	public final PasswordInput passwordView;
	public final AgreementPanel agreementBox;
	private RegisterPanelListener listener;
	private final Random random = new Random();

	public RegisterPanel(Context context) {
		super(context);
		setTitle("快速注册");
		usernameView = addInput(new BaseInputRow(context), "请输入用户名（3-20位字母或数字）");
		passwordView = addInput(new PasswordInput(context), "请设定密码（6-20位字母或数字）");
		// Checking the toggle makes the generated password visible as plain text.
		passwordView.visibilityToggle.setChecked(true);
		agreementBox = new AgreementPanel(context);
		contentLayout.addView(agreementBox.getRoot());
		addButton("注册并登录", new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					// LoginPanel.MODE_REGISTER is 4 unless changed, since it is static and not
					// final.
					listener.onSubmit(RegisterPanel.this, LoginPanel.MODE_REGISTER, usernameView.getText(), passwordView.getText());
				}
			}
		});
		LinearLayout links = addRow();
		addLink(links, "自定义用户名", new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onBack(RegisterPanel.this);
				}
			}
		});
		addLink(links, "手机号注册", new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose(RegisterPanel.this);
				}
			}
		});
	}

	public void setListener(RegisterPanelListener listener) {
		this.listener = listener;
	}

	/** Suggests a new user name and password. */
	@Override
	public void reset() {
		// nextInt(9000000) gives 0 to 8999999, so the name is "xw" plus seven digits from 1000000
		// to 9999999; for example, 234567 gives "xw1234567".
		usernameView.inputField.setText("xw" + (1000000 + random.nextInt(9000000)));
		StringBuilder pwd = new StringBuilder();
		// 32 characters: the lowercase letters without l and o, and the digits 2 to 9.
		String chars = "abcdefghijkmnpqrstuvwxyz23456789";
		// Eight picks, each any of the 32 characters, with repeats allowed.
		for (int i = 0; i < 8; i++) {
			pwd.append(chars.charAt(random.nextInt(chars.length())));
		}
		passwordView.inputField.setText(pwd);
	}
}
