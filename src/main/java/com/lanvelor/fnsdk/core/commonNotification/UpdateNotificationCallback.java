/*
 * Maps the helper's update result to the listener: -1 becomes failure code 1 and 1 becomes success
 * code 0, both with empty params.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import com.lanvelor.common.netnotify.api.ResultCallback;
import com.lanvelor.common.netnotify.api.NotifyParams;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class UpdateNotificationCallback implements ResultCallback {
	final FNNotification notification;
	final SsjjFNListener listener;
	
	UpdateNotificationCallback(FNNotification notification, SsjjFNListener listener){
		this.notification = notification;
		this.listener = listener;
	}
	
	@Override
	public void onResult(int resultCode, String msg,NotifyParams notifyParams) {
		SsjjFNParams params = new SsjjFNParams();
		if(listener!=null){
			// The checks run in the same order as in ShowNotificationCallback, and any other code
			// leaves the listener uncalled.
			if(resultCode==-1)//更新失败
			{
				listener.onCallback(1, msg, params);
			}else if(resultCode==1)//更新成功
			{
				listener.onCallback(0, msg, params);
			}
		}
	}
}
