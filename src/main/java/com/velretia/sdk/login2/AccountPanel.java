/*
 * Login page for saved accounts. Each time setActive(true) is called it reads the accounts from
 * the listener, rebuilds the drop-down through fillAccountList, and fills in the first account.
 * Picking an account hides the list and fills the fields; removing one reports it to the listener
 * and rebuilds everything.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.account.AccountInfo;

import java.util.ArrayList;

/**
 * The entry page when accounts are saved: the last account and its saved password filled in, a
 * drop-down of the others (each removable), and a link to the other ways of logging in.
 */
public class AccountPanel extends BasePanel {
	public interface AccountPanelListener {
		void onClose(AccountPanel panel);

		void onLoginResult(AccountPanel panel, AccountInfo info);

		void onSubmit(AccountPanel panel, String username, String password);

		ArrayList getAccounts(AccountPanel panel);
	}

	public final BaseInputRow usernameView;
	public final PasswordInput passwordView;
	final LinearLayout accountList;
	private AccountPanelListener listener;

	public AccountPanel(Context context) {
		super(context);
		setTitle("帐号登录");
		usernameView = addInput(new BaseInputRow(context), "请输入用户名");
		TextView arrow = new TextView(context);
		arrow.setText("▼");
		arrow.setPadding(dp(8), 0, dp(8), 0);
		arrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The arrow only toggles the list; the list's contents are built in setActive.
				accountList.setVisibility(accountList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// The arrow is appended inside the username row, after its input.
		usernameView.container.addView(arrow);
		accountList = new LinearLayout(context);
		accountList.setOrientation(LinearLayout.VERTICAL);
		accountList.setVisibility(View.GONE);
		contentLayout.addView(accountList);
		passwordView = addInput(new PasswordInput(context), "请输入密码");
		addButton("进入游戏", new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onSubmit(AccountPanel.this, usernameView.getText(), passwordView.getText());
				}
			}
		});
		addLink(addRow(), "其他方式登录", new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose(AccountPanel.this);
				}
			}
		});
	}

	public void setListener(AccountPanelListener listener) {
		this.listener = listener;
	}

	/** When active, the saved accounts are read again and the last one is filled in. */
	public void setActive(boolean active) {
		// Without a listener there are no accounts to read, so nothing is refreshed.
		if (!active || listener == null) {
			return;
		}
		ArrayList accounts = listener.getAccounts(this);
		fillAccountList(accountList, accounts, new AccountAction() {
			public void onPick(AccountInfo account) {
				accountList.setVisibility(View.GONE);
				fill(account);
			}

			public void onRemove(AccountInfo account) {
				// Reports the account through onLoginResult, then reads the list again and refills
				// it with the first account.
				listener.onLoginResult(AccountPanel.this, account);
				setActive(true);
			}
		});
		// The first account in the list is filled in; a null or empty list clears both fields.
		fill(accounts == null || accounts.isEmpty() ? null : (AccountInfo) accounts.get(0));
	}

	private void fill(AccountInfo account) {
		usernameView.inputField.setText(account == null ? "" : account.username);
		// A null password shows as an empty field.
		passwordView.inputField.setText(account == null || account.password == null ? "" : account.password);
	}
}
