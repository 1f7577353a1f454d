package com.velretia.sdk.pay.channel;

import android.content.Intent;

import com.velretia.sdk.pay.core.PayProcessor;

/**
 * Hands activity results to the channel that waits for its billing service.
 */
public class ActivityResultDispatcher {
	/**
	 * Results with no waiting channel are dropped; each channel checks the request code itself.
	 */
	public static void dispatch(int requestCode, int resultCode, Intent data) {
		PayChannel channel = PayProcessor.getInstance().getWaiting();
		if (channel != null) {
			channel.onActivityResult(requestCode, resultCode, data);
		}
	}
}
