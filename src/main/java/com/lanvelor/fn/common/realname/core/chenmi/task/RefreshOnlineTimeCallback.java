/*
 * Handles the server's answer to an online-time request made for a ChenMiTask. A failure only
 * raises the task's reportFailCount and logs it. A success of type record_online_time is parsed
 * into an OnlineTimeEntity, and its online time and tip are fed back into the task. The class
 * reads the task's fields directly instead of holding copies of them.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.entity.OnlineTimeEntity;
import com.lanvelor.fn.common.realname.util.LogUtil;
import com.lanvelor.fn.common.realname.util.TimeUtil;

class RefreshOnlineTimeCallback implements IRealResultCallback {
	final ChenMiTask task;
	
	
	RefreshOnlineTimeCallback(ChenMiTask task){
		this.task = task;
	}
	
	@Override
	public void onFail(int code, String msg) {
		// The counter lives on the task, so every callback built for the same task adds to one
		// shared count.
		task.reportFailCount ++;
		LogUtil.error("chenMiTask", "请求统计时长接口失败：code" + code + ",msg:" + msg + ",ReportFailCount:" + task.reportFailCount);
	}

	@Override
	public void onSuccess(int code, String from, String type, Object data) {
		// The cast assumes the success payload is the response body as a String; any other object
		// type throws ClassCastException here.
		handleResult(code, from, type, (String)data);
		
	}
	
	public void handleResult(int code,String from,String type,String body){
		LogUtil.print("============== :  "+body);
		// Responses of any other type are ignored without a log entry.
		if("record_online_time".equals(type)) {
			OnlineTimeEntity entity = new OnlineTimeEntity().parse(body);
			// When parse returns null, nothing on the task is touched.
			if(entity!=null){
				LogUtil.info("chenMiTask","上传服务器成功，刷新时间，"+TimeUtil.formatTime(Long.valueOf(entity.getOnlineTime()))+","+entity.getTip());
				// The time is stored first, then logoutAlert and showTip run with the same server
				// value.
				task.refreshTime(task.context, task.uid, Long.valueOf(entity.getOnlineTime()), task.timeCallback);
				
				task.logoutAlert(entity.getOnlineTime());
				task.showTip(entity.getTip(),task.tipCallback);
				
			}
		}
	}
	
}
