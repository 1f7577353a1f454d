/*
 * Forwards network changes reported by the helper to the listener registered through
 * setCallbackNetworkState. Result 1 passes networkType with code 0, and -1 passes code 1 with
 * empty params.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import com.lanvelor.common.netnotify.api.ResultCallback;
import com.lanvelor.common.netnotify.api.NotifyParams;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class NetworkTypeCallback implements ResultCallback {
	final FNNotification notification;
	final SsjjFNListener listener;
	
	NetworkTypeCallback(FNNotification notification, SsjjFNListener listener){
		this.notification = notification;
		this.listener = listener;
	}
	
	@Override
	public void onResult(int result, String msg, NotifyParams notifyParams) {
		if(listener!=null){
			SsjjFNParams params = new SsjjFNParams();
			
			// Other result codes are ignored. The key here is networkType, not the networkState
			// used by NetworkStateCallback.
			if(result==1)//网络状态变化
			{
				params.put("networkType", notifyParams.get("networkType"));
				listener.onCallback(0, msg, params);
			}else if(result==-1){
				listener.onCallback(1, msg, params);
			}
		}
	}
}
