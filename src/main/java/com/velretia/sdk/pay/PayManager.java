/*
 * Static entry point for payments. It holds the current product and listener for the session and
 * starts PayActivity only for logged-in users. It also adds the login token and device id to
 * requests, and routes activity results and resume events on to the payment channels.
 */
package com.velretia.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.velretia.sdk.ProductInfo;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.device.DeviceIdStore;
import com.velretia.sdk.pay.channel.ActivityResultDispatcher;
import com.velretia.sdk.pay.channel.ConfigCleaner;
import com.velretia.sdk.pay.channel.ConnectionCleaner;
import com.velretia.sdk.pay.core.PayProcessor;
import com.velretia.sdk.login.LoginManager;
import com.velretia.sdk.ui.ResUtil;
import com.velretia.xutils.http.RequestParams;

public class PayManager {
	private static SdkListener listener;
	private static ProductInfo product;

	public static SdkListener getListener() {
		return listener;
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		ActivityResultDispatcher.dispatch(requestCode, resultCode, data);
	}

	public static void pay(Activity activity, ProductInfo product,
			SdkListener listener) {
		// Without login a toast is shown, the listener receives failure code 0, and nothing is
		// stored.
		if (!LoginManager.getInstance().isLoggedIn()) {
			Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();
			if (listener != null) {
				listener.onFailure(0, "用户未登录");
			}
			return;
		}
		PayManager.product = product;
		PayManager.listener = listener;
		// ResUtil must be initialised before PayActivity looks up its layout and resources.
		DeviceIdStore.getInstance(activity).serverId = product.serverId;
		ResUtil.init(activity);
		Intent intent = new Intent();
		// These are the extras PayActivity.handleIntent reads and validates.
		intent.putExtra("money", product.money);
		intent.putExtra("callbackInfo", product.callbackInfo);
		intent.putExtra("name", product.productName);
		PayActivity.launch(activity, intent, "openPayActivity");
	}

	public static void sendRequest(Context context, RequestParams request) {
		// Only adds the token and device parameters; the request is not sent here.
		String token = LoginManager.getInstance().getCurrentUser().accessToken;
		request.addQueryStringParameter("oauth_token", token);
		DeviceIdStore.getInstance(context).appendTo(request);
	}

	/** A channel that handed its order on checks it when the game comes back. */
	public static void onResume() {
		PayProcessor.getInstance().onResume();
	}

	public static ProductInfo getProduct() {
		return product;
	}

	/**
	 * Clears the session so getProduct and getListener return null.
	 */
	public static void reset() {
		listener = null;
		product = null;
	}

	public static void release() {
		ConnectionCleaner.cleanUp();
		ConfigCleaner.cleanUp();
	}
}
