/*
 * Runs the payment screen inside a host activity. onCreate inflates the layout, wires a PageStack
 * to its container and then reads the launch intent, which must carry a positive money value and
 * non-empty callbackInfo or the activity finishes. A "pay_result" extra picks the first page:
 * fail, cancel, query (which polls the order), or PaymentQueryPage when absent. The static finish
 * methods build intents with the same extras and result tags and pass them to
 * PayProcessor.returnResult.
 */
package com.velretia.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velretia.sdk.activity.BaseActivity;
import com.velretia.sdk.pay.core.PayProcessor;
import com.velretia.sdk.pay.view.PageCloser;
import com.velretia.sdk.pay.view.PaymentQueryPage;
import com.velretia.sdk.pay.view.PayResultHelper;
import com.velretia.sdk.ui.ResUtil;

public class PayActivity extends BaseActivity {
	private PageStack pageStack;
	private PayOrder order;
	
	public PayActivity(Activity activity) {
		super(activity);
	}
	
	private static void addIntentParams(Intent intent, PayOrder order) {
		intent.putExtra("name", order.productName);
		intent.putExtra("money", order.money);
		intent.putExtra("callbackInfo", order.callbackInfo);
	}
	
	/**
	 * Style 2 shows the message loader; PayResultCallback later hides it and picks the result
	 * page.
	 */
	private void queryOrder(PageHost host, String orderId) {
		host.showLoading(2);
		PayProcessor.getInstance().queryOrder(host.getActivity(), orderId, new PayResultCallback(this, host));
	}
	
	public static void finishCancelled(PayOrder order) {
		Intent intent = new Intent();
		addIntentParams(intent, order);
		intent.putExtra("pay_result", "cancel");
		PayProcessor.getInstance().returnResult(intent);
	}
	
	public static void finishFailed(PayOrder order, String errorMsg) {
		Intent intent = new Intent();
		addIntentParams(intent, order);
		intent.putExtra("pay_result", "fail");
		intent.putExtra("msg", errorMsg);
		PayProcessor.getInstance().returnResult(intent);
	}
	
	public static void finishPending(PayOrder order, String orderId) {
		Intent intent = new Intent();
		addIntentParams(intent, order);
		intent.putExtra("pay_result", "query");
		intent.putExtra("orderId", orderId);
		PayProcessor.getInstance().returnResult(intent);
	}
	
	private void handleIntent() {
		Intent intent = getActivity().getIntent();
		String name = intent.getStringExtra("name");
		int money = intent.getIntExtra("money", 0);
		String callbackInfo = intent.getStringExtra("callbackInfo");
		// An order with money 0 or missing callbackInfo ends the screen before any page is pushed.
		if (money <= 0 || TextUtils.isEmpty(callbackInfo)) {
			getActivity().finish();
			return;
		}
		order = new PayOrder(name, money, callbackInfo);
		pageStack.putParam("product", order);
		String result = intent.getStringExtra("pay_result");
		if(TextUtils.equals(result, "fail")) {
			String msg = "";
			if(intent.hasExtra("msg")) {
				msg = intent.getStringExtra("msg");
			}
			PayResultHelper.showFail(pageStack, msg);
		} else if(TextUtils.equals(result, "cancel")) {
			PayResultHelper.showCancel(pageStack);
		} else if(TextUtils.equals(result, "query")) {
			// A missing orderId is queried as an empty string.
			String orderId = "";
			if(intent.hasExtra("orderId")) {
				orderId = intent.getStringExtra("orderId");
			}
			queryOrder(pageStack, orderId);
		} else {
			PaymentQueryPage queryPage = new PaymentQueryPage(pageStack);
			queryPage.show();
		}
	}
	
	private void setupPageStack() {
		pageStack =  new PayPageHost(this, getActivity());
		RelativeLayout view = (RelativeLayout) getActivity().findViewById( ResUtil.getId("pay_act"));
		pageStack.setContainer(view);
		// The current configuration orientation picks the landscape or portrait page layout.
		int orientation = getActivity().getResources().getConfiguration().orientation;
		pageStack.setOrientation(orientation);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getActivity()).inflate( ResUtil.getLayoutId("pay_activity"), null);
		getActivity().setContentView(view);
		// The stack must exist before handleIntent, which pushes pages onto it.
		setupPageStack();
		handleIntent();
	}

	@Override
	public boolean onBackPressed() {
		if(pageStack != null) {
			if(pageStack.canGoBack()) {
				pageStack.pop();
				return true;
			} else {
				PageCloser.close(pageStack);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PayProcessor.getInstance().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		PayProcessor.getInstance().onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the stack makes later back presses return false and fall through to default
		// handling.
		if(pageStack != null) {
			pageStack.destroy();
			pageStack = null;
		}
	}
}
