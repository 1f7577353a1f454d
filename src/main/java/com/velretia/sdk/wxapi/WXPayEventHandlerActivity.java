/*
 * Passes each WeChat SDK intent, from creation and from every new intent, to the API held by
 * WxPayChannel. A pay response goes to the channel PayProcessor is waiting on when that channel is
 * a WxPayChannel. The activity finishes after a request, a response, or an intent left unhandled.
 */
package com.velretia.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.velretia.sdk.pay.channel.PayChannel;
import com.velretia.sdk.pay.channel.WxPayChannel;
import com.velretia.sdk.pay.core.PayProcessor;

/**
 * 微信支付回调：微信启动 <包名>.wxapi.WXPayEntryActivity（继承本类），支付结果交给等待中的微信渠道。
 */
public class WXPayEventHandlerActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this one.
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		IWXAPI api = WxPayChannel.getApi();
		// With no API, or an intent the SDK does not dispatch, no handler call follows, so the
		// activity closes now.
		if (api == null || !api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		PayChannel channel = PayProcessor.getInstance().getWaiting();
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && channel instanceof WxPayChannel) {
			((WxPayChannel) channel).onPayResp(resp);
		}
		finish();
	}
}
