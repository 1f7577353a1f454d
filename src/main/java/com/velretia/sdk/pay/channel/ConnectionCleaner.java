package com.velretia.sdk.pay.channel;

import com.velretia.sdk.pay.core.PayProcessor;

/**
 * Drops the channel that still waits for its billing service.
 */
public class ConnectionCleaner {
	/**
	 * Also clears the activity, so a later returnResult shows nothing.
	 */
	public static void cleanUp() {
		PayProcessor.getInstance().setWaiting(null, null);
	}
}
