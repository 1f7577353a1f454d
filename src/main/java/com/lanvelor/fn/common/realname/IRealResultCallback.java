package com.lanvelor.fn.common.realname;

/**
 * Result of a real-name / anti-addiction request: type names the request, data is the reply.
 */
public interface IRealResultCallback {
	void onFail(int code, String msg);

	void onSuccess(int code, String from, String type, Object data);
}
