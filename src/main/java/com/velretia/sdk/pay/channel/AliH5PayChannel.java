/*
 * Supplies only the "ali" icon name; paying is inherited from H5PayChannel.
 */
package com.velretia.sdk.pay.channel;

/**
 * 支付宝网页支付（收银台网页）
 */
public class AliH5PayChannel extends H5PayChannel {
	@Override
	protected String iconName() {
		return "ali";
	}
}
