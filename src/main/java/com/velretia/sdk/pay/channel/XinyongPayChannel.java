/*
 * Web cashier pay channel whose list entry uses the "xinyong" icon.
 */
package com.velretia.sdk.pay.channel;

/**
 * 信用卡支付（收银台网页）
 */
public class XinyongPayChannel extends H5PayChannel {
	@Override
	protected String iconName() {
		return "xinyong";
	}
}
