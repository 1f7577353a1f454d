/*
 * Web cashier pay channel whose list entry uses the "yinhang" icon.
 */
package com.velretia.sdk.pay.channel;

/**
 * 银行卡支付（收银台网页）
 */
public class YinhangPayChannel extends H5PayChannel {
	@Override
	protected String iconName() {
		return "yinhang";
	}
}
