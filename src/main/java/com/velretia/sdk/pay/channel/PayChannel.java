package com.velretia.sdk.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velretia.sdk.pay.PageHost;
import com.velretia.sdk.pay.PayOrder;
import com.velretia.sdk.pay.core.PayCallback;
import com.velretia.sdk.pay.core.PayProcessor;
import com.velretia.sdk.pay.view.Page;
import com.velretia.sdk.pay.view.PayResultHelper;
import com.velretia.sdk.ui.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pay channel of the list the server gives: creates the order, hands it to the channel's
 * billing service and waits for it to come back.
 */
public abstract class PayChannel {
	/** One entry of the server's channel list. */
	public static class Config {
		public String id;
		public String type;
	}

	private Config config;
	protected PayOrder order;
	protected String orderId;

	/**
	 * Returns null for a type not listed here, so callers must drop null entries.
	 */
	public static PayChannel create(Config config) {
		PayChannel channel;
		if ("wx".equals(config.type)) {
			channel = new WxPayChannel();
		} else if ("wxh5".equals(config.type)) {
			channel = new WxH5PayChannel();
		} else if ("alih5".equals(config.type)) {
			channel = new AliH5PayChannel();
		} else if ("jdh5".equals(config.type)) {
			channel = new JdH5PayChannel();
		} else if ("yinhang".equals(config.type)) {
			channel = new YinhangPayChannel();
		} else if ("xinyong".equals(config.type)) {
			channel = new XinyongPayChannel();
		} else {
			return null;
		}
		// Set only after a type matched; the unknown-type path returns before it.
		channel.config = config;
		return channel;
	}

	public Config getConfig() {
		return config;
	}

	public int getIconRes() {
		// Icon from iconName, e.g. "pay_icon_wx_normal" for both WeChat channels.
		return ResUtil.getDrawableId("pay_icon_" + iconName() + "_normal");
	}

	public int getNameRes() {
		// Name from the server type, e.g. "alih5" gives "pay_name_alih5".
		return ResUtil.getString("pay_name_" + config.type);
	}

	protected abstract String iconName();

	/**
	 * True by default; WxPayChannel overrides it to require the WeChat app.
	 */
	public boolean isAvailable(Context context) {
		return true;
	}

	public CharSequence getUnavailableTip(Page host) {
		return "";
	}

	/** Creates the order on the server, then hands it to the billing service. */
	public void pay(Page host, final PayOrder order) {
		final PageHost stack = host.getHost();
		stack.showLoading(2);
		PayProcessor.getInstance().createOrder(host.getContext(), config.type, order.money,
				order.productName, order.callbackInfo, new PayCallback() {
					@Override
					public void onSuccess(String data) {
						// Loading is hidden on both paths before any result page is pushed.
						stack.hideLoading();
						try {
							JSONObject json = new JSONObject(data);
							// order and orderId are set before setWaiting and handOn, which read
							// them when the channel returns.
							PayChannel.this.order = order;
							orderId = json.getString("order_id");
							// Registered before handOn, so a result arriving when the billing
							// service returns finds this channel.
							PayProcessor.getInstance().setWaiting(PayChannel.this, stack.getActivity());
							handOn(stack.getActivity(), json);
						} catch (JSONException e) {
							// A reply without order_id, or without a field handOn reads, ends on
							// the fail page.
							PayResultHelper.showFail(stack, stack.getActivity().getString(ResUtil.getString("pay_result_fail")));
						}
					}

					@Override
					public void onError(int errorType, String data) {
						stack.hideLoading();
						PayResultHelper.showFail(stack, data);
					}
				});
	}

	/** Hands the created order (the server's reply data) to the channel's billing service. */
	protected abstract void handOn(Activity activity, JSONObject data) throws JSONException;

	public void onResume() {
	}

	public void onPause() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
