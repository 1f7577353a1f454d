package com.velretia.sdk.login2;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.ui.UiUtils;

import java.util.ArrayList;

/**
 * The phone and SMS-code login page, with a drop-down of the saved accounts under the phone row
 * (its arrow shows when there are any): a tap on one fills in its phone, "删除" asks before
 * removing it. Below: "注册帐号", "帐号登录" and the forgot-password link.
 */
public class AccountListView extends BasePanel {
	public interface AccountListListener {
		void onBack(AccountListView view);

		void onClose(AccountListView view);

		void onSkip(AccountListView view, int jumpType);

		void onLoginResult(AccountListView view, AccountInfo info);

		void onSendCode(AccountListView view, String phone);

		void onSubmit(AccountListView view, int type, String phone, String code);

		/**
		 * May return null, which leaves the drop-down empty; every element must be an AccountInfo.
		 */
		ArrayList getAccounts(AccountListView view);
	}

	/** A row of the drop-down, kept as the tag of the row and of its delete button. */
	static class AccountItem {
		final AccountInfo account;

		AccountItem(AccountInfo account) {
			this.account = account;
		}
	}

	public final SmsCodeInputView phoneView;
	public final SmsCodeInputView codeInput;
	final ListView accountList;
	final Button loginButton, quickLoginButton;
	final TextView registerButton, switchLoginButton, forgetPasswordButton;
	AccountListListener listener;
	/** The phone the page was opened for; "快速获取验证码" sends the code to it. */
	String quickAccount = "";
	/** The code row holds no saved value: any edit after a pick clears it. */
	String savedPassword = "";
	private final ArrayList<AccountItem> items = new ArrayList<AccountItem>();
	private final View.OnClickListener clicks = new AccountListClickListener(this);
	private final View.OnClickListener itemClicks = new AccountItemClickListener(this);
	private final View.OnClickListener deleteClicks = new DeleteAccountClickListener(this);

	public AccountListView(Context context) {
		super(context);
		setTitle("手机号登录");
		phoneView = addInput(new SmsCodeInputView(context), "请输入手机号");
		// At most 11 characters. The filter also cuts text set from code, so setAccount with a
		// longer value keeps only the first 11.
		phoneView.inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// The phone row never sends a code; the code row's send button does.
		phoneView.sendButton.setVisibility(View.GONE);
		phoneView.arrowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Runs only on a tap, after the constructor has created accountList. The arrow
				// image tracks the list: up while open, down after hideAccountList.
				if (accountList.getVisibility() == View.VISIBLE) {
					hideAccountList();
				} else {
					accountList.setVisibility(View.VISIBLE);
					phoneView.arrowButton.setImageDrawable(phoneView.arrowUpDrawable);
				}
			}
		});
		accountList = new ListView(context);
		accountList.setVisibility(View.GONE);
		accountList.setAdapter(new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int position) {
				return items.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			// A new row is built on every call, each tagged with its AccountItem.
			public View getView(int position, View convertView, ViewGroup parent) {
				return itemView(items.get(position));
			}
		});
		// Added right after the phone row, so the drop-down opens between the phone and code rows.
		contentLayout.addView(accountList, new LinearLayout.LayoutParams(-1, -2));

		codeInput = addInput(new SmsCodeInputView(context), "请输入短信验证码");
		codeInput.iconView.setImageDrawable(UiUtils.getDrawable("base_login_icon_sms.png"));
		codeInput.sendButton.setOnClickListener(clicks);
		codeInput.inputField.setOnEditorActionListener(new DoneEditorActionListener(this));
		// a new phone after a pick clears the code typed for the picked one
		watch(phoneView, new InputChangeValidator(this));

		loginButton = addButton("登录", clicks);
		quickLoginButton = addButton("快速获取验证码", clicks);
		// Shown by updateViews only while quickAccount is non-empty.
		quickLoginButton.setVisibility(View.GONE);
		LinearLayout links = addRow();
		registerButton = addLink(links, "注册帐号", clicks);
		switchLoginButton = addLink(links, "帐号登录", clicks);
		forgetPasswordButton = addLink(links, "忘记密码", clicks);
	}

	private void watch(final BaseInputRow row, final BaseInputRow.InputListener validator) {
		row.inputField.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Runs on every change, including text set from code.
			public void afterTextChanged(Editable s) {
				validator.onInputChanged(row, s);
			}
		});
	}

	private View itemView(AccountItem item) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setTag(item);
		row.setOnClickListener(itemClicks);
		TextView name = new TextView(context);
		name.setText(item.account.username);
		name.setTextColor(Color.DKGRAY);
		name.setPadding(dp(10), dp(8), dp(10), dp(8));
		row.addView(name, new LinearLayout.LayoutParams(0, -2, 1));
		TextView delete = new TextView(context);
		delete.setText("删除");
		delete.setTextColor(Color.GRAY);
		delete.setPadding(dp(10), dp(8), dp(10), dp(8));
		delete.setTag(item);
		delete.setOnClickListener(deleteClicks);
		row.addView(delete);
		return row;
	}

	public void setListener(AccountListListener listener) {
		this.listener = listener;
	}

	/** When active, the saved accounts are read again for the drop-down. */
	public void setActive(boolean active) {
		if (active) {
			loadAccounts();
			updateViews();
		}
	}

	void loadAccounts() {
		items.clear();
		// No listener or a null list leaves items empty, which hides the arrow in updateViews.
		ArrayList accounts = listener == null ? null : listener.getAccounts(this);
		if (accounts != null) {
			for (Object o : accounts) {
				items.add(new AccountItem((AccountInfo) o));
			}
		}
	}

	void updateViews() {
		// With no saved accounts the arrow goes and an open list is closed, so it cannot stay open
		// over an empty list.
		phoneView.arrowButton.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		if (items.isEmpty()) {
			hideAccountList();
		}
		quickLoginButton.setVisibility(TextUtils.isEmpty(quickAccount) ? View.GONE : View.VISIBLE);
	}

	void hideAccountList() {
		accountList.setVisibility(View.GONE);
		phoneView.arrowButton.setImageDrawable(phoneView.arrowDownDrawable);
	}

	/** Fills in the account's bound phone, or its name when that is the phone. */
	void selectAccount(AccountInfo account) {
		String phone = TextUtils.isEmpty(account.bindPhone) ? account.username : account.bindPhone;
		phoneView.inputField.setText(phone);
		codeInput.inputField.setText("");
		// Cleared after the setText calls, because the text watchers run during them.
		phoneView.modified = false;
		codeInput.modified = false;
	}

	void login() {
		// The keyboard is hidden first; with no listener the tap does nothing else.
		hideKeyboard(codeInput.inputField);
		if (listener != null) {
			// 10 is the type this page always submits.
			listener.onSubmit(this, 10, phoneView.getText(), codeInput.getText());
		}
	}

	Context getContext() {
		return context;
	}

	@Override
	public void reset() {
		// The phone number stays; only the code is cleared.
		codeInput.inputField.setText("");
		hideAccountList();
		codeInput.checkCountdown();
	}

	public void setAccount(String account) {
		// Null is kept as an empty string. A null or empty account leaves the phone field as it
		// was but still hides the quick-login button.
		quickAccount = account == null ? "" : account;
		if (!TextUtils.isEmpty(account)) {
			phoneView.inputField.setText(account);
		}
		updateViews();
	}

	/** Asked again while a code is on its way: the countdown keeps running, or ends if it ran out. */
	public void refresh() {
		codeInput.checkCountdown();
	}

	/** The code was sent: the send button counts down to resend. */
	public void onCodeSent() {
		codeInput.setState(SmsCodeInputView.STATE_COUNTDOWN);
		// Focus moves to the code row so the code just sent can be typed.
		codeInput.inputField.requestFocus();
	}
}
