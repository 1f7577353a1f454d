package com.velretia.sdk.login2;

import android.content.Context;

import com.velretia.sdk.account.AccountInfo;

import java.util.ArrayList;

/**
 * The phone and SMS-code login page. Its page and jobs come with the phone login (a later issue);
 * for now only the members that LoginManager and PhoneLoginListener use.
 */
public class AccountListView extends BasePanel {
	public interface AccountListListener {
		void onBack(AccountListView view);

		void onClose(AccountListView view);

		void onSkip(AccountListView view, int jumpType);

		void onLoginResult(AccountListView view, AccountInfo info);

		void onSendCode(AccountListView view, String phone);

		void onSubmit(AccountListView view, int type, String phone, String code);

		ArrayList getAccounts(AccountListView view);
	}

	public final BaseInputRow phoneView;
	public final SmsCodeInputView codeInput;
	AccountListListener listener;

	public AccountListView(Context context) {
		super(context);
		setTitle("手机号登录");
		phoneView = addInput(new BaseInputRow(context), "请输入手机号");
		codeInput = addInput(new SmsCodeInputView(context), "请输入短信验证码");
	}

	public void setListener(AccountListListener listener) {
		this.listener = listener;
	}

	public void setActive(boolean active) {
	}

	public void setAccount(String account) {
	}

	public void refresh() {
	}

	public void onCodeSent() {
	}
}
