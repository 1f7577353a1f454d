/*
 * Receives the alarm broadcasts that EventManager schedules and shows a status-bar notification
 * built from their extras when the app is not in the foreground. A daily, weekly or monthly alarm
 * is first checked against the current time of day, weekday or day of month, and is dropped if it
 * does not match. Condition, server-open and unknown types are shown without checks. A
 * not-logged-in alarm first cancels the alarms with request codes 1, 2 and 3. The event id is used
 * as the notification id, so a new notification for an event replaces its previous one.
 */
package com.bralavio.ssjsdklib;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

/*
* 广播消息消息
*/
public class EventReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		SDKDebug.Log("1EventReceiver.onReceive()"+intent.getAction());
		// A missing type gives 0, which matches no case below, so that alarm is shown without
		// checks.
		int eventtype = intent.getIntExtra("type", 0);
		if(eventtype !=EventManager.NoLoginEvent){
			long time=System.currentTimeMillis();
			int time1=0;
			Calendar mCalendar= Calendar.getInstance();
			mCalendar.setTimeInMillis(time);
			if(eventtype == EventManager.EveryDayEvent){
				// Both values are minutes since midnight, compared around midnight too. A daily alarm
				// that arrives more than 10 minutes from its set time is dropped.
				time1 = intent.getIntExtra("hour", 0)*60 +intent.getIntExtra("min", 0);
				int time2 = mCalendar.get(Calendar.HOUR_OF_DAY)*60 +mCalendar.get(Calendar.MINUTE);
				// For example, with a set time of 23:55 (1435) and a current time of 00:03 (3),
				// the difference is 1432, which is not below 1430, so the alarm is shown. At 00:20
				// (20) the difference is 1415, so it is dropped.
				if(Math.abs(time1-time2)>10&&Math.abs(time1-time2)<24*60-10){
					SDKDebug.Log("误差超过10分钟不弹提示 time1="+time1+" time2="+time2);
        			return;
				}
			}
			if(eventtype != EventManager.ConditionEvent && eventtype != EventManager.ServerOpenEvent){
				if(eventtype == EventManager.WeekEvent){
					// Uses the same day+1 mapping as SetWeekNotice, so only a delivery on the
					// chosen weekday gets through.
					if((intent.getIntExtra("day", 0)+1)!=(mCalendar.get(Calendar.DAY_OF_WEEK)))
		        		return;
				}
				else if(eventtype == EventManager.MonthEvent){
					if(intent.getIntExtra("day", 0)!=mCalendar.get(Calendar.DAY_OF_MONTH))
		        		return;
				}
			}
		}
		else{
			//未登录提示时取消广播ID为1、2、3的提示
			CancelDayNotice(context);
		}
		notification(intent.getIntExtra("id", 0), context, intent.getStringExtra("title"),
				intent.getStringExtra("content"));
	}
	/**
	 * Checks only the first running process named after the package. That process counts as
	 * foreground if its importance is foreground or visible; if no such process exists, the result
	 * is false.
	 */
	public boolean isAppOnForeground(Context context) {  
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = context.getPackageName();  
      
        List<ActivityManager.RunningAppProcessInfo> runnings = am.getRunningAppProcesses();  
        boolean isOnForground = false;
        for (ActivityManager.RunningAppProcessInfo running : runnings) {  
            if (!running.processName.equals(packageName))  
                continue;  
      
            if (running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND  
                    || running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)  
            {  
            	isOnForground  = true;
            }
            else 
            {
            	isOnForground  = false;
            }
            break;
        }  
        SDKDebug.Log("应用是否在前台："+isOnForground);  
        return isOnForground;  
    }   
	public void OnTestNotice(Context ct){
	}
	private void notification(int id,Context ct,String title,String content){
		boolean onForeground=isAppOnForeground(ct);
    	if(onForeground==false){
        	NotificationManager manager=(NotificationManager)ct.getSystemService(Context.NOTIFICATION_SERVICE);
        	// A nonzero iconId from SsjSDK is used; otherwise the app's own icon is used.
        	Notification notification=new Notification(SsjSDK.getInstance().iconId!=0?SsjSDK.getInstance().iconId:ct.getApplicationInfo().icon, content, System.currentTimeMillis());
        	notification.defaults=Notification.DEFAULT_ALL;
        	notification.flags=Notification.FLAG_AUTO_CANCEL;
        	// In a fresh process InitSDKLlib has not run: the app's icon and launch activity stand in.
        	Intent intent=SsjSDK.getInstance().ActiveClass!=null?new Intent(ct, SsjSDK.getInstance().ActiveClass):ct.getPackageManager().getLaunchIntentForPackage(ct.getPackageName());
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  
	                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
	        // Every notification shares request code 0, so they all open the same PendingIntent.
	        PendingIntent pi=PendingIntent.getActivity(ct.getApplicationContext(), 0, intent,0);
        	notification.setLatestEventInfo(ct.getApplicationContext(),title, content, pi);
        	manager.notify(id, notification);
        }
	}
	/**
	 * These intents match EventManager's alarms for event ids 1, 2 and 3, because extras are
	 * ignored when matching. Those alarms are cancelled whatever their type.
	 */
	private void CancelDayNotice(Context ct){
		AlarmManager am = (AlarmManager)ct.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(EventManager.ACTION_EVENT_ALARM).setPackage(ct.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(ct, 1,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		pi = PendingIntent.getBroadcast(ct, 2,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		pi = PendingIntent.getBroadcast(ct, 3,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		SDKDebug.Log("CancelDayNotice() 取消每日提示");
	}
	
}
