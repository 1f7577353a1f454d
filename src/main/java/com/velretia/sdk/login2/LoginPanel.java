/*
 * Builds the account page on BasePanel and turns its clicks into LoginPanelListener calls. It
 * keeps two modes: baseMode, set by setMode, and mode, the one sent with a submit. Picking a saved
 * account that has a token moves mode to MODE_SAVED; editing that name or calling reset returns it
 * to baseMode. setActive asks the listener for the saved accounts and rebuilds the drop-down under
 * the user name, which the arrow in the name row opens and closes. Nothing is reported until
 * setListener has been called.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.account.AccountInfo;

import java.util.ArrayList;

/**
 * Account and password page. In MODE_REGISTER it registers a user name instead, with the agreement
 * box. Picking a saved account switches to mode 3 (log in with its saved token).
 */
public class LoginPanel extends BasePanel {
	/**
	 * These are static but not final ints that setMode, the text watcher and the submit compare
	 * mode against, so changing one affects every page.
	 */
	public static int MODE_LOGIN = 1;
	public static int MODE_SAVED = 3;
	public static int MODE_REGISTER = 4;

	public interface LoginPanelListener {
		void onRegister(LoginPanel panel);

		void onModeChanged(LoginPanel panel, int mode);

		ArrayList loadAccounts(LoginPanel panel);

		void onSubmit(LoginPanel panel, int mode, String username, String password);

		void onAccountRemoved(LoginPanel panel, AccountInfo info);

		void onPhoneHintClick(LoginPanel panel);
	}

	public final BaseInputRow usernameField;
	public final PasswordInput passwordField;
	public final AgreementPanel agreementNotice;
	final LinearLayout accountList;
	final TextView accountArrow;
	final Button submitButton;
	final TextView registerLink, phoneLink;
	private LoginPanelListener listener;
	/**
	 * Mode chosen by setMode and restored whenever a saved-account choice is undone; mode below
	 * differs from it only by being MODE_SAVED.
	 */
	private int baseMode = MODE_LOGIN;
	int mode = MODE_LOGIN;
	/**
	 * Name of the account last picked from the list; the watcher compares the name field against
	 * it.
	 */
	private String pickedName;

	public LoginPanel(Context context) {
		super(context);
		setTitle("帐号登录");
		usernameField = addInput(new BaseInputRow(context), "请输入用户名");
		accountArrow = new TextView(context);
		accountArrow.setText("▼");
		accountArrow.setPadding(dp(8), 0, dp(8), 0);
		accountArrow.setVisibility(View.GONE);
		accountArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				accountList.setVisibility(accountList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		usernameField.container.addView(accountArrow);
		accountList = new LinearLayout(context);
		accountList.setOrientation(LinearLayout.VERTICAL);
		accountList.setVisibility(View.GONE);
		contentLayout.addView(accountList);
		usernameField.inputField.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// editing the picked saved account's name goes back to a password login
				if (mode == MODE_SAVED && !s.toString().trim().equals(pickedName)) {
					mode = baseMode;
					passwordField.inputField.setHint("请输入密码");
				}
			}
		});
		passwordField = addInput(new PasswordInput(context), "请输入密码");
		agreementNotice = new AgreementPanel(context);
		agreementNotice.getRoot().setVisibility(View.GONE);
		contentLayout.addView(agreementNotice.getRoot());
		submitButton = addButton("登录", new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					// Sends the current mode (1, 3 or 4 with the defaults) and both fields as
					// trimmed by getText.
					listener.onSubmit(LoginPanel.this, mode, usernameField.getText(), passwordField.getText());
				}
			}
		});
		LinearLayout links = addRow();
		registerLink = addLink(links, "注册帐号", new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onRegister(LoginPanel.this);
				}
			}
		});
		phoneLink = addLink(links, "手机号登录", new View.OnClickListener() {
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				// Decided by baseMode, so a picked saved account (mode 3) still counts as a login
				// page here.
				if (baseMode == MODE_REGISTER) {
					listener.onPhoneHintClick(LoginPanel.this);
				} else {
					listener.onModeChanged(LoginPanel.this, mode);
				}
			}
		});
	}

	public void setListener(LoginPanelListener listener) {
		this.listener = listener;
	}

	public void setMode(int mode) {
		this.baseMode = mode;
		this.mode = mode;
		boolean register = mode == MODE_REGISTER;
		setTitle(register ? "用户注册" : "帐号登录");
		submitButton.setText(register ? "注册" : "登录");
		agreementNotice.getRoot().setVisibility(register ? View.VISIBLE : View.GONE);
		registerLink.setVisibility(register ? View.GONE : View.VISIBLE);
		phoneLink.setText(register ? "手机号注册" : "手机号登录");
		// Checking the toggle fires its listener in PasswordInput, so register mode shows the
		// password as plain text and login mode hides it.
		passwordField.visibilityToggle.setChecked(register);
	}

	@Override
	public void reset() {
		// Drops a saved-account choice; the user name stays as typed, and only the password and
		// its hint are reset.
		mode = baseMode;
		pickedName = null;
		passwordField.inputField.setText("");
		passwordField.inputField.setHint("请输入密码");
		accountList.setVisibility(View.GONE);
	}

	/** When active, the saved accounts are read again for the drop-down list. */
	public void setActive(boolean active) {
		// The register page has no account list, so nothing is loaded there; a false argument does
		// nothing and does not hide the list.
		if (!active || listener == null || baseMode == MODE_REGISTER) {
			return;
		}
		ArrayList accounts = listener.loadAccounts(this);
		fillAccountList(accountList, accounts, new AccountAction() {
			public void onPick(AccountInfo account) {
				pick(account);
			}

			public void onRemove(AccountInfo account) {
				listener.onAccountRemoved(LoginPanel.this, account);
				if (account.username.equals(usernameField.getText())) {
					usernameField.inputField.setText("");
				}
				// Reloads the list after the listener has removed the account, so the removed
				// entry disappears and the arrow hides if no account is left.
				setActive(true);
			}
		});
		accountArrow.setVisibility(accountList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		if (accountList.getChildCount() == 0) {
			accountList.setVisibility(View.GONE);
		}
	}

	private void pick(AccountInfo account) {
		accountList.setVisibility(View.GONE);
		// Set before setText so that the watcher, fired by that call, sees the new name as
		// unchanged.
		pickedName = account.username;
		usernameField.inputField.setText(account.username);
		passwordField.inputField.setText("");
		// Only an account with a non-empty autoStr switches to MODE_SAVED and gets the no-password
		// hint.
		if (!TextUtils.isEmpty(account.autoStr)) {
			mode = MODE_SAVED;
			passwordField.inputField.setHint("已保存登录状态，可直接登录");
		}
	}

	public void setAccount(String account) {
		// A null or empty name leaves the field as it is.
		if (!TextUtils.isEmpty(account)) {
			usernameField.inputField.setText(account);
		}
	}

	public void resetFocus() {
		usernameField.inputField.clearFocus();
		passwordField.inputField.clearFocus();
	}

	public void onHide() {
		accountList.setVisibility(View.GONE);
	}
}
