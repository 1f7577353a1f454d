/*
 * Handles the answer to a report of the player's online time for the day. Failures are only logged
 * and do not touch the task's reportFailCount. A record_online_time success feeds the parsed time
 * and tip back into the ChenMiTask through refreshTime, logoutAlert and showTip, the same three
 * steps RefreshOnlineTimeCallback takes.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.entity.OnlineTimeEntity;
import com.lanvelor.fn.common.realname.util.LogUtil;
import com.lanvelor.fn.common.realname.util.TimeUtil;

class ReportOnlineTimeCallback implements IRealResultCallback {
	final ChenMiTask task;
	
	ReportOnlineTimeCallback(ChenMiTask task){
		this.task = task;
	}
	
	@Override
	public void onFail(int code, String msg) {
		LogUtil.error("chenMiTask", "上报玩家当天在线时间失败：code" + code + ",msg:" + msg);
	}

	@Override
	public void onSuccess(int code, String from, String type, Object data) {
		// The cast assumes the payload is the String body; any other type throws
		// ClassCastException.
		handleResult(code, from, type, (String)data);	
	}
	
	public void handleResult(int code,String from,String type,String body){
		if("record_online_time".equals(type)) {
			OnlineTimeEntity entity = new OnlineTimeEntity().parse(body);
			// A null parse result skips all three task updates.
			if(entity!=null){
				LogUtil.info("chenMiTask","上报玩家当天在线时间，刷新时间，"+TimeUtil.formatTime(Long.valueOf(entity.getOnlineTime()))+","+entity.getTip());
				task.refreshTime(task.context, task.uid, Long.valueOf(entity.getOnlineTime()), task.timeCallback);
				
				task.logoutAlert(entity.getOnlineTime());
				task.showTip(entity.getTip(),task.tipCallback);
			}
		}
	}
}
