/*
 * Loads device info on a worker thread, ignoring any failure, then notifies the listener. The call
 * is posted to the UI thread when the context is an Activity; otherwise it runs directly on this
 * worker thread.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.Activity;
import android.content.Context;

class AsyncChangeThread extends Thread
{
	final MnqInfo info;
	final Context context;
	
	AsyncChangeThread(MnqInfo info, Context _context)
	{
		this.info = info;
		context = _context;
	}
	
	@Override
	public void run() {
		try {
			// 获取虚拟设备信息
			info.setMnqInfo(context);
		} catch (Throwable e) {
		}

		if(null != info.asyncChangeListener)
		{
			if(null == context || !(context instanceof Activity))
			{
				//非Activity时直接在当前线程回调
				info.asyncChangeListener.onAsyncChange();
			}
			else
			{
				//切回到主线程
				Activity act = (Activity)context;

				act.runOnUiThread(new AsyncChangeRunnable(this));
			}
		}
	}
}
