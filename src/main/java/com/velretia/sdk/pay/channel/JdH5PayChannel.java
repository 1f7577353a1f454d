/*
 * Supplies only the "jd" icon name; paying is inherited from H5PayChannel.
 */
package com.velretia.sdk.pay.channel;

/**
 * 京东支付（收银台网页）
 */
public class JdH5PayChannel extends H5PayChannel {
	@Override
	protected String iconName() {
		return "jd";
	}
}
