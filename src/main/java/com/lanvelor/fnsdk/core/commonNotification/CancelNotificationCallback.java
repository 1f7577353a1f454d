/*
 * Turns the notification helper's cancel result into the listener's convention: helper code 1
 * becomes listener code 0 for success, and any other code becomes 1 for failure, always with an
 * empty SsjjFNParams.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import com.lanvelor.common.netnotify.api.ResultCallback;
import com.lanvelor.common.netnotify.api.NotifyParams;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class CancelNotificationCallback implements ResultCallback {
	final FNNotification notification;
	final SsjjFNListener listener;
	
	CancelNotificationCallback(FNNotification notification, SsjjFNListener listener){
		this.notification = notification;
		this.listener = listener;
	}
	
	@Override
	public void onResult(int resultCode, String msg,NotifyParams notifyParams) {
		SsjjFNParams params = new SsjjFNParams();
		if(listener!=null){
			// Unlike the show and update callbacks, every non-1 code counts as failure, so a
			// present listener is always called.
			if(resultCode==1)//清除成功
			{
				listener.onCallback(0, msg, params);
			}else//清除失败
			{
				listener.onCallback(1, msg, params);
			}
		}
	}
}
