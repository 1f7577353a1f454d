/*
 * Web cashier pay channel whose list entry uses the "wx" icon.
 */
package com.velretia.sdk.pay.channel;

/**
 * 微信网页支付（收银台网页）
 */
public class WxH5PayChannel extends H5PayChannel {
	@Override
	protected String iconName() {
		return "wx";
	}
}
