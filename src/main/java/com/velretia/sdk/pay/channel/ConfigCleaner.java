package com.velretia.sdk.pay.channel;

/**
 * Unregisters the WeChat app id that the last WeChat order registered.
 */
public class ConfigCleaner {
	/**
	 * Does nothing when no WeChat order has registered an app id.
	 */
	public static void cleanUp() {
		WxPayChannel.release();
	}
}
