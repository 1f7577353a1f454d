/*
 * Operations a page uses on its host: moving through a page stack, showing or hiding a loading
 * page, reading shared parameters, closing and reaching the activity.
 */
package com.velretia.sdk.pay;

import android.app.Activity;
import android.view.ViewGroup;

import com.velretia.sdk.pay.view.Page;

public interface PageHost {
	public interface DismissListener {
		void onDismiss();
	}
	void close();
	void addDismissListener(DismissListener listener);
	Object getParam(String key);
	void push(Page page);
	void pushWithParams(Page page, ViewGroup.LayoutParams params);
	void showLoading(int style);
	void pop();
	void clearAll();
	void hideLoading();
	boolean canGoBack();
	Activity getActivity();
}
