/*
 * Maps the helper's show result to the listener: -1 becomes failure code 1 and 1 becomes success
 * code 0, both with empty params.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import com.lanvelor.common.netnotify.api.ResultCallback;
import com.lanvelor.common.netnotify.api.NotifyParams;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class ShowNotificationCallback implements ResultCallback {
	final FNNotification notification;
	final SsjjFNListener listener;
	
	ShowNotificationCallback(FNNotification notification, SsjjFNListener listener){
		this.notification = notification;
		this.listener = listener;
	}
	
	@Override
	public void onResult(int resultCode, String msg,NotifyParams notifyParams) {
		// The params object carries no data in either case.
		SsjjFNParams params = new SsjjFNParams();
		if(listener!=null){
			// Codes other than -1 and 1 call nothing, unlike CancelNotificationCallback, which
			// treats every non-1 code as failure.
			if(resultCode==-1)//显示失败
			{
				listener.onCallback(1, msg, params);
			}else if(resultCode==1)//显示成功
			{
				listener.onCallback(0, msg, params);
			}
		}
	}
}
