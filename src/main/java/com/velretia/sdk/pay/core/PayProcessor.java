package com.velretia.sdk.pay.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.pay.PayActivity;
import com.velretia.sdk.pay.PayManager;
import com.velretia.sdk.pay.channel.PayChannel;
import com.velretia.xutils.HttpUtils;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.callback.RequestCallBack;
import com.velretia.xutils.http.client.HttpRequest;
import com.velretia.xutils.http.RequestParams;
import com.velretia.xutils.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Sends the pay requests (channel list, order, order result), keeps the channel that waits for
 * its billing service and hands results back to the pay screen.
 */
public class PayProcessor {
	/** The request got no usable answer. */
	public static final int ERROR_NO_ANSWER = -10000;

	/**
	 * Created lazily in the synchronized getInstance and kept for the process.
	 */
	private static PayProcessor instance;

	/**
	 * The pay screen held from setWaiting until returnResult or setWaiting(null, null).
	 */
	private Activity activity;
	/**
	 * Gets onResume and onPause while set; cleared by returnResult.
	 */
	private PayChannel waiting;

	public static synchronized PayProcessor getInstance() {
		if (instance == null) {
			instance = new PayProcessor();
		}
		return instance;
	}

	public PayChannel getWaiting() {
		return waiting;
	}

	/**
	 * The channel that handed its order on and waits, and the pay screen's activity, from which
	 * the result is shown again.
	 */
	public void setWaiting(PayChannel channel, Activity activity) {
		waiting = channel;
		this.activity = activity;
	}

	public void loadChannels(Context context, int money, PayCallback callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("money", String.valueOf(money));
		send(context, HttpRequest.HttpMethod.GET, ApiConfig.payTypePath, params, callback);
	}

	public void createOrder(Context context, String payType, int money, String productName,
			String callbackInfo, PayCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pay_type", payType);
		params.addBodyParameter("money", String.valueOf(money));
		params.addBodyParameter("product_name", productName);
		params.addBodyParameter("callback_info", callbackInfo);
		send(context, HttpRequest.HttpMethod.POST, ApiConfig.payOrderPath, params, callback);
	}

	public void queryOrder(Activity activity, String orderId, PayCallback callback) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", orderId);
		send(activity, HttpRequest.HttpMethod.GET, ApiConfig.payResultPath, params, callback);
	}

	/**
	 * Replies are {"code":1,"data":...} on success; any other code goes to onError with the
	 * reply's msg.
	 */
	private void send(Context context, HttpRequest.HttpMethod method, String path, RequestParams params, final PayCallback callback) {
		PayManager.sendRequest(context, params);
		new HttpUtils().send(method, ApiConfig.apiHost + path, params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					JSONObject json = new JSONObject(String.valueOf(response.result));
					// A reply without code counts as no answer. For {"code":1,"data":{...}}
					// optString gives the object's JSON text, which PayChannel parses.
					int code = json.optInt("code", ERROR_NO_ANSWER);
					if (code == 1) {
						callback.onSuccess(json.optString("data"));
					} else {
						callback.onError(code, json.optString("msg"));
					}
				} catch (Exception e) {
					// Non-JSON bodies come here with the raw body as message; exceptions thrown
					// inside callback.onSuccess land here too.
					callback.onError(ERROR_NO_ANSWER, String.valueOf(response.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures use the same code as unreadable replies.
				callback.onError(ERROR_NO_ANSWER, msg);
			}
		});
	}

	/**
	 * Opens the pay screen again with the result in the intent (see PayActivity.handleIntent);
	 * the screen that handed the order on is closed.
	 */
	public void returnResult(Intent intent) {
		// Cleared first, so lifecycle calls stop reaching the channel even when no activity is
		// held.
		waiting = null;
		Activity from = activity;
		if (from == null) {
			return;
		}
		// A new pay screen is launched before the old one finishes.
		PayActivity.launch(from, intent, "openPayActivity");
		from.finish();
	}

	/**
	 * Forwarded only while a channel waits for its billing service.
	 */
	public void onResume() {
		if (waiting != null) {
			waiting.onResume();
		}
	}

	public void onPause() {
		if (waiting != null) {
			waiting.onPause();
		}
	}
}
