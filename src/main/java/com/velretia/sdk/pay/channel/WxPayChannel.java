/*
 * Hands an order to the installed WeChat app and turns WeChat's answer into the pay screen's end
 * state. handOn registers a new API object under the order's app id and sends a pay request built
 * from the server's order data. That object stays in the shared static api until the next order or
 * release. onPayResp later maps WeChat's result code to pending, cancelled or failed.
 */
package com.velretia.sdk.pay.channel;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velretia.sdk.pay.PayActivity;
import com.velretia.sdk.pay.view.Page;
import com.velretia.sdk.ui.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付（微信App）：需要安装微信；结果由微信回调 WXPayEntryActivity。
 */
public class WxPayChannel extends PayChannel {
	private static IWXAPI api;

	@Override
	protected String iconName() {
		return "wx";
	}

	/** The WeChat API registered with the app id of the last order; null before. */
	public static IWXAPI getApi() {
		return api;
	}

	@Override
	public boolean isAvailable(Context context) {
		// A temporary API object with no app id is enough to ask whether the app is installed.
		return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled();
	}

	@Override
	public CharSequence getUnavailableTip(Page host) {
		return host.getContext().getString(ResUtil.getString("pay_install_wx"));
	}

	@Override
	protected void handOn(Activity activity, JSONObject data) throws JSONException {
		// Drops the previous order's registration, so only the latest app id stays registered.
		release();
		api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), data.getString("appid"), false);
		api.registerApp(data.getString("appid"));
		PayReq req = new PayReq();
		req.appId = data.getString("appid");
		req.partnerId = data.getString("partnerid");
		req.prepayId = data.getString("prepayid");
		req.packageValue = data.getString("package");
		req.nonceStr = data.getString("noncestr");
		req.timeStamp = data.getString("timestamp");
		req.sign = data.getString("sign");
		// The order id is attached to the request as its extData.
		req.extData = orderId;
		api.sendReq(req);
	}

	/** WeChat's answer: paid orders are queried on the server, the others end here. */
	public void onPayResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			PayActivity.finishPending(order, orderId);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			PayActivity.finishCancelled(order);
		} else {
			PayActivity.finishFailed(order, resp.errStr);
		}
	}

	static void release() {
		if (api != null) {
			api.unregisterApp();
			api = null;
		}
	}
}
