/*
 * Relays a network state check to the listener. Helper result 1 becomes listener code 0 with the
 * networkState value copied over, and -1 becomes code 1 with empty params.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import com.lanvelor.common.netnotify.api.ResultCallback;
import com.lanvelor.common.netnotify.api.NotifyParams;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class NetworkStateCallback implements ResultCallback {
	final FNNotification notification;
	final SsjjFNListener listener;
	
	NetworkStateCallback(FNNotification notification, SsjjFNListener listener){
		this.notification = notification;
		this.listener = listener;
	}
	
	@Override
	public void onResult(int result, String msg, NotifyParams notifyParams) {
		if(listener!=null){
			SsjjFNParams params = new SsjjFNParams();
			
			// Any result other than 1 or -1 is dropped, so the listener may not be called at all.
			if(result==1)
			{
				// Only networkState is copied; no other key from the helper is passed on.
				params.put("networkState", notifyParams.get("networkState"));
				listener.onCallback(0, msg, params);
			}else if(result==-1){
				listener.onCallback(1, msg, params);
			}
		}
	}
	
}
