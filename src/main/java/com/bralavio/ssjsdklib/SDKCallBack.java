package com.bralavio.ssjsdklib;

/**
 * The callback the host (Unity) hands to SsjSDK.InitSDKLlib; SsjSDK.CallBack passes code and JSON on.
 */
public interface SDKCallBack {
	/**
	 * Receives a result code and its JSON text, both as strings.
	 */
	void CallBack(String code, String jsonstr);
}
