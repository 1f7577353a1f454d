package com.velretia.sdk.pay.view;

import android.content.Context;

/**
 * 加载中页面：在栈顶时不能被返回键关闭。
 */
public abstract class LoadingPage extends Page {
	public LoadingPage(Context context) {
		super(context);
	}

	public void setMessage(String message) {
	}
}
