/*
 * Debug output switched by SsjSDK.DEBUG_STATUS: Log writes to logcat when it is above 0,
 * ToastMessage shows a toast only when it is above 1 and a context is set, and ShowToastMsg posts
 * a toast regardless of the level.
 */
package com.bralavio.ssjsdklib;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class SDKDebug {
	public static SDKDebug uniqueInstance = null;
	/**
	 * Bound to the looper of the thread that first calls getInstance, so toasts run there and read
	 * SsjSDK's mContext.
	 */
	public Handler handler = new Handler()
	{
	    public void handleMessage(Message msg) 
	    {
	        Toast.makeText(SsjSDK.getInstance().mContext, msg.obj.toString(),  Toast.LENGTH_SHORT).show();
	    }
	};
	public static SDKDebug getInstance(){
		if (uniqueInstance == null) 
			uniqueInstance = new SDKDebug();
		return uniqueInstance;
	}
	
	public static void Log(String info){
		if(SsjSDK.DEBUG_STATUS>0)
			android.util.Log.d("##Log", "##" + info);
	}
	
	public void ToastMessage(String content) {
		if (SsjSDK.getInstance().mContext == null)return;
		if(SsjSDK.DEBUG_STATUS>1) {
			Message msg = new Message();
	        msg.obj = content;    
	        handler.sendMessage(msg);
	    }
	}
	
	public void ShowToastMsg(String mesgage) {
		Message msg = new Message();
        msg.obj = mesgage;
        handler.sendMessage(msg);	
	}
}
