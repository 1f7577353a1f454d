/*
 * Reports notification events from the helper to the listener set through
 * setCallbackNotificationState. The id, title, text and eventType are copied into a fresh
 * SsjjFNParams and passed with code 0.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import com.lanvelor.common.netnotify.api.ResultCallback;
import com.lanvelor.common.netnotify.api.NotifyParams;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class NotificationStateCallback implements ResultCallback {
	final FNNotification notification;
	final SsjjFNListener listener;
	
	NotificationStateCallback(FNNotification notification, SsjjFNListener listener){
		this.notification = notification;
		this.listener = listener;
	}
	
	@Override
	public void onResult(int resultCode, String msg,NotifyParams notifyParams) {
		// Only result 1 reaches the listener, and every other code is dropped, so this class never
		// sends code 1.
		if(listener!=null && resultCode==1)
		{
			SsjjFNParams params = new SsjjFNParams();
			params.put("id", notifyParams.get("id"));// 通知id
			params.put("contentTitle", notifyParams.get("contentTitle")); //通知标题
			params.put("contentText", notifyParams.get("contentText")); //通知内容
			params.put("eventType", notifyParams.get("eventType")); //消息类型
			listener.onCallback(0, msg, params);
		}
	}
}
