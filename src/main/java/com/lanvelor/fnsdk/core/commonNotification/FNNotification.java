/*
 * Exposes system notifications and network-state queries through one singleton that maps
 * case-insensitive function names onto the notification and network helpers. init and release
 * forward the Context and the teardown to NotificationHelper. isSurportFunc tells whether a name
 * is known, and invoke dispatches it to a method that copies the caller's SsjjFNParams into a
 * NotifyParams and hands the helper a per-call callback object. Each callback later translates the
 * helper's result codes into the listener's 0 for success and 1 for failure.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.netnotify.NetworkStateHelper;
import com.lanvelor.common.netnotify.NotificationHelper;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

public class FNNotification {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static FNNotification instance = new FNNotification();
	
	/**
	 * These names are public and not final, so reassigning one changes the matching in both
	 * isSurportFunc and invoke.
	 */
	public static String FUNC_showNotification = "showNotification";
	public static String FUNC_updateNotification = "updateNotification";
	public static String FUNC_cancelNotification = "cancelNotification";
	public static String FUNC_setCallbackNetworkState = "setCallbackNetworkState";
	public static String FUNC_setCallbackNotificationState = "setCallbackNotificationState";
	public static String FUNC_getNetworkState = "getNetworkState";
	
	private FNNotification(){
		
	};
	
	/**
	 * Returns false for a null or blank func or an empty list; otherwise it compares
	 * case-insensitively, so "SHOWNOTIFICATION" matches showNotification.
	 */
	private boolean equalsAnyIgnoreCase(String func,String...funcArr){
		if(func==null || func.trim().length() <= 0 || funcArr==null || funcArr.length <= 0){
			return false;
		}
		
		for (String str : funcArr) {
			if(func.equalsIgnoreCase(str)){
				return true;
			}
		}
		
		return false;
	}
	
	public static FNNotification getInstance(){
		return instance;
	}
	
	/**
	 * Checks the same six names invoke dispatches on, so a true result means invoke has a branch
	 * for it; keep both in step when adding a function.
	 */
	public boolean isSurportFunc(String func){
		return (equalsAnyIgnoreCase(func, FUNC_showNotification, FUNC_updateNotification, FUNC_cancelNotification,
				FUNC_setCallbackNetworkState, FUNC_setCallbackNotificationState, FUNC_getNetworkState));
	}
	
	public void init(Context context){
		NotificationHelper.init(context);
	}
	
	public void release(){
		NotificationHelper.release();
	}
	
	/**
	 * Returns false both for an unknown name and when the chosen method throws. Every Throwable is
	 * swallowed, so the listener may never be called in that case. True only means the request was
	 * handed on; the outcome arrives through the listener.
	 */
	public boolean invoke(Activity activity,String func,SsjjFNParams params,SsjjFNListener listener){
		boolean result = true;
		try{
			// A null func falls through every branch to false, because equalsIgnoreCase(null)
			// returns false.
			if(FUNC_showNotification.equalsIgnoreCase(func)){
				showNotification(params,listener);
			}else if(FUNC_updateNotification.equalsIgnoreCase(func)){
				updateNotification(params, listener);
			}else if(FUNC_cancelNotification.equalsIgnoreCase(func)){
				cancelNotification(params, listener);
			}else if(FUNC_setCallbackNetworkState.equalsIgnoreCase(func)){
				setCallbackNetworkState(params, listener);
			}else if(FUNC_setCallbackNotificationState.equalsIgnoreCase(func)){
				setCallbackNotificationState(params, listener);
			}else if(FUNC_getNetworkState.equalsIgnoreCase(func)){
				getNetworkState(params, listener);
			}else{
				result = false;
			}
		}catch(Throwable e){
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 显示通知消息
	 */
	public void showNotification(SsjjFNParams params, SsjjFNListener listener){
		// A null params is reported to the listener as failure code 1 at once, without calling the
		// helper.
		if(params==null){
			if(listener!=null){
				listener.onCallback(1, "SsjjFNParams为空", new SsjjFNParams());
			}
			return;
		}
		
		// Keys are copied one by one without checks, so the helper receives whatever params.get
		// returns for each key.
		com.lanvelor.common.netnotify.api.NotifyParams notifyParams = new com.lanvelor.common.netnotify.api.NotifyParams();
		notifyParams.put("id", params.get("id"));
		notifyParams.put("type", params.get("type"));
		notifyParams.put("contentText", params.get("contentText"));//通知内容
		notifyParams.put("contentTitle", params.get("contentTitle"));//通知标题
		notifyParams.put("largeIcon", params.get("largeIcon"));//通知图标
		notifyParams.put("canClickCancel", params.get("canClickCancel"));//是否可以点击取消
		notifyParams.put("isSingle", params.get("isSingle"));
		notifyParams.put("canSwipeCancel", params.get("canSwipeCancel"));//是否支持滑动取消
		notifyParams.put("progress", params.get("progress"));//进度条值
		notifyParams.put("progressBarStyle", params.get("progressBarStyle"));//进度条样式
		notifyParams.put("clickEventType", params.get("clickEventType"));//点击事件类型
		notifyParams.put("clickEventValue", params.get("clickEventValue"));//点击事件内容
		
		// The outcome comes back later through ShowNotificationCallback, not from this method.
		NotificationHelper.show(notifyParams, new ShowNotificationCallback(this, listener));
	}
	
	/**
	 * 刷新通知信息
	 */
	public void updateNotification(SsjjFNParams params, SsjjFNListener listener){
		if(params==null){
			if(listener!=null){
				listener.onCallback(1,"SsjjFNParams为空", new SsjjFNParams());
			}
			return;
		}
		
		com.lanvelor.common.netnotify.api.NotifyParams notifyParams = new com.lanvelor.common.netnotify.api.NotifyParams();
		// These are the same keys as in showNotification, except type, which is not passed on.
		notifyParams.put("id", params.get("id"));
		notifyParams.put("contentText", params.get("contentText"));//通知内容
		notifyParams.put("contentTitle", params.get("contentTitle"));//通知标题
		notifyParams.put("largeIcon", params.get("largeIcon"));//通知图标
		notifyParams.put("canClickCancel", params.get("canClickCancel"));//是否可以点击取消
		notifyParams.put("isSingle", params.get("isSingle"));
		notifyParams.put("canSwipeCancel", params.get("canSwipeCancel"));//是否支持滑动取消
		notifyParams.put("progress", params.get("progress"));//进度条值
		notifyParams.put("progressBarStyle", params.get("progressBarStyle"));//进度条样式
		notifyParams.put("clickEventType", params.get("clickEventType"));//点击事件类型
		notifyParams.put("clickEventValue", params.get("clickEventValue"));//点击事件内容
		
		// The outcome arrives through UpdateNotificationCallback.
		NotificationHelper.update(notifyParams, new UpdateNotificationCallback(this, listener));
	}
	
	/**
	 * 移除通知消息
	 */
	public void cancelNotification(SsjjFNParams params, SsjjFNListener listener){
		if(params==null){
			if(listener!=null){
				listener.onCallback(1,"SsjjFNParams为空", new SsjjFNParams());
			}
			return;
		}
		
		com.lanvelor.common.netnotify.api.NotifyParams notifyParams = new com.lanvelor.common.netnotify.api.NotifyParams();
		// Only id is copied; all other keys in params are ignored.
		notifyParams.put("id", params.get("id"));
		
		NotificationHelper.cancel(notifyParams, new CancelNotificationCallback(this,listener));
	}
	
	/**
	 * 点击通知消息后的回调事件
	 */
	public void setCallbackNotificationState(SsjjFNParams params, SsjjFNListener listener){
		// params is not read; an empty NotifyParams is passed, and events are reported through
		// NotificationStateCallback.
		com.lanvelor.common.netnotify.api.NotifyParams notifyParams = new com.lanvelor.common.netnotify.api.NotifyParams();
		NotificationHelper.setClickListener(notifyParams, new NotificationStateCallback(this,listener));
	}
	
	/**
	 * 设置系统网络状态变化的回调事件
	 */
	public void setCallbackNetworkState(SsjjFNParams params, SsjjFNListener listener){
		// params is ignored; each call replaces the previous network-change callback.
		NetworkStateHelper.registerNetworkCallback2(new NetworkTypeCallback(this,listener));
	}
	
	/**
	 * 返回当前网络状态
	 */
	public void getNetworkState(SsjjFNParams params, SsjjFNListener listener){
		// params is not read; the state is delivered through NetworkStateCallback.
		NetworkStateHelper.checkNetworkState(new NetworkStateCallback(this, listener));
	}
}
