/*
 * Callback that reports an error as a numeric code plus message text.
 */
package com.velretia.sdk.pay;

public interface MessageCallback {
	public void onError(int code, CharSequence message);
}
