package com.velretia.sdk.pay.core;

/**
 * Result of a pay request: onSuccess with the reply data, or onError with the server's code
 * (-10000 = no answer, -10001 cancelled, -10002 order not found, 10001-10003 waiting).
 */
public interface PayCallback {
	void onSuccess(String data);

	/**
	 * errorType is the reply's code, or PayProcessor.ERROR_NO_ANSWER when there was none.
	 */
	void onError(int errorType, String data);
}
