/*
 * Parses a '#'-separated list of '@'-separated event records into the shared eventlist, then turns
 * each record into an AlarmManager broadcast aimed at this app's package. Daily and weekly events
 * get repeating alarms, monthly and not-logged-in events get one-shot alarms, and condition and
 * server-open events get a one-shot alarm only when SetConditionNotice asks for one. InitEvent
 * must run first, because it stores the Context and AlarmManager that every Set method uses. An
 * event's PendingIntent uses its id as the request code, so setting or cancelling that id replaces
 * or removes its earlier alarm.
 */
package com.bralavio.ssjsdklib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * <br>类描述:事件管理器
 */
public class EventManager {
	/**
	 * Every alarm intent carries this action, and EventReceiver's CancelDayNotice rebuilds intents
	 * with it so they match these alarms.
	 */
	public static final String ACTION_EVENT_ALARM = "game.ACTION_EVENT_ALARM_RXSJ";//闹钟响应
	/**
	 * Type codes are stored in EventInfo.type and sent as the "type" extra. The switches below use
	 * the same numbers as literals 1 to 6, so changing a value here means changing those cases
	 * too.
	 */
	public static int EveryDayEvent = 1;
	public static int WeekEvent = 2;
	public static int ConditionEvent = 3;
	public static int NoLoginEvent = 4;
	public static int MonthEvent = 5;
	public static int ServerOpenEvent = 6;
	public static EventManager uniqueInstance;
	/**
	 * 86,400,000 ms fits in an int. It is used as the daily repeat interval, and it is multiplied
	 * by a day count only after a cast to long.
	 */
	private final int DayTime = 24*60*60*1000;
	private Context ct;
	private ArrayList<EventInfo> eventlist = new ArrayList<EventInfo>();
	private AlarmManager am = null;
	private boolean Inited = false;
	/**
	 * InitEvent treats any nonzero state as on. SetSomeNoticeState counts it as on only when it
	 * equals 1.
	 */
	private int isSettingAllOpen = 0;//总开关是否开启
	
	private EventManager(){}
	public static EventManager getInstance(){
		if(uniqueInstance==null)
		{
			uniqueInstance = new EventManager();
		}
		return uniqueInstance;
	}
	public void InitEvent(Context ct,String evtStr,int state)
	{
		Inited = true;
		SDKDebug.Log("EventManager/InitEvent()");
		// The AlarmManager is fetched only once and then reused, while ct is replaced on every
		// call.
		if(am==null)
		{
			am = (AlarmManager)ct.getSystemService(Context.ALARM_SERVICE);
		}
		this.ct = ct;
		// A successful parse clears eventlist first, so each call replaces the whole event set. A
		// rejected string returns early and keeps the previous list, which the loop below then
		// reapplies.
		PraseStrToEvt(evtStr);//字符串转结构数组
		boolean isOpen = true;
		isSettingAllOpen = state;
		if(isSettingAllOpen==0) isOpen = false;//总开关是否开启
		//设置闹钟
		int leng = eventlist.size();
		for(int i=0;i<leng;i++)
		{
			EventInfo evtInfo = eventlist.get(i);
			switch(evtInfo.type)
			{
			case 1:
				SetDayNotice(evtInfo,isOpen);
				break;
			case 2:
				SetWeekNotice(evtInfo,isOpen);
				break;
			// Condition and server-open alarms are not scheduled here. An earlier alarm is
			// cancelled only when the event or the master switch is off, and is otherwise left
			// untouched.
			case 3:
			case 6:
				//条件通知将信息放置eventlist中等待调用即可,不需要立刻触发
				if(evtInfo.isActive==0 || evtInfo.isSettingActive==0 || isOpen == false)
				{
					SetConditionNoticeByInfo(evtInfo,0);
				}
				break;
			case 4:
				SetOnLoginNotice(evtInfo,isOpen);
				break;
			case 5:
				SetMonthNotice(evtInfo,isOpen);
				break;
			}		
		}
		SDKDebug.Log("EventManager/InitEvent() End"+isOpen);
	}
//	数据格式: 事件之间以#分隔，字段之间以@分隔
//	1@1@游戏@快回来吧@25@31@12@45@0@1
	private void PraseStrToEvt(String evtStr)//字符串转结构数组
	{
		if(evtStr==null||evtStr==""||evtStr.indexOf("@")==-1)
		{
			SDKDebug.Log("PraseStrToEvt参数错误");
			return;
		}
		String[] params;//每个事件分割
		String[] evtParms;//每个事件信息分割
		// Each record needs at least ten fields in the fixed order read below. A shorter record
		// throws ArrayIndexOutOfBoundsException, and a non-numeric field throws
		// NumberFormatException after the list has already been cleared. Tracing the sample gives
		// id 1, type 1 (daily), month 25, day 31, hour 12, min 45, isActive 0 and isSettingActive
		// 1, so that alarm would be cancelled.
		params = evtStr.split("#");
		int evtLeng = params.length;
		eventlist.clear();
		for(int i=0;i<evtLeng;i++)
		{
			evtParms = params[i].split("@");
			EventInfo evtInfo = new EventInfo();
			evtInfo.id = Integer.parseInt(evtParms[0]);
			evtInfo.type = Integer.parseInt(evtParms[1]);
			evtInfo.title = evtParms[2];
			evtInfo.content = evtParms[3];
			evtInfo.month = Integer.parseInt(evtParms[4]);
			evtInfo.day = Integer.parseInt(evtParms[5]);
			evtInfo.hour = Integer.parseInt(evtParms[6]);
			evtInfo.min = Integer.parseInt(evtParms[7]);
			evtInfo.isActive = Integer.parseInt(evtParms[8]);
			evtInfo.isSettingActive = Integer.parseInt(evtParms[9]);
			eventlist.add(evtInfo);
		}
		SDKDebug.Log("eventlist初始化完成：共"+evtLeng+"条");
	}
	private void SetDayNotice(EventInfo evtInfo,boolean isOpen)//设置每日通知
	{
		Intent intent = new Intent(ACTION_EVENT_ALARM).setPackage(ct.getPackageName());
		// EventReceiver reads these extras back: "type" picks its checks, "hour"/"min" and "day"
		// are compared with the delivery time, and "id", "title" and "content" build the
		// notification.
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMin());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// PendingIntents match on action, package and request code but not on extras, so
		// FLAG_UPDATE_CURRENT refreshes the extras of any existing one for this id. The cancel
		// below then removes the alarm set earlier under that id.
		PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(),intent, PendingIntent.FLAG_UPDATE_CURRENT);//使用其广播ID为evtInfo.getId()
        
        long alramtime = 0;
      //设置alramtime  
        calendar.set(Calendar.HOUR_OF_DAY, evtInfo.getHour());
        calendar.set(Calendar.MINUTE, evtInfo.getMin());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        alramtime = calendar.getTimeInMillis();
        // Today's time is used unless it has already passed. With an alarm at 12:45 and a current
        // time of 13:00, the first trigger becomes tomorrow at 12:45; at 12:30 it would still be
        // today.
        if(alramtime<System.currentTimeMillis())
        {
        	alramtime += DayTime;
        }
        //设置alramtime结束
        if (evtInfo.isActive==0||evtInfo.isSettingActive==0||isOpen == false)//不开启
        {
            am.cancel(pi);
        }
        else
        {
        	// After the first trigger the alarm repeats every 24 hours.
        	am.setRepeating(AlarmManager.RTC_WAKEUP,alramtime, DayTime, pi);//单位毫秒
        }
        
        
	}
	private void SetWeekNotice(EventInfo evtInfo,boolean isOpen)//设置每周通知
	{
		Intent intent = new Intent(ACTION_EVENT_ALARM).setPackage(ct.getPackageName());
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMin());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(),intent, PendingIntent.FLAG_UPDATE_CURRENT);//使用其广播ID为evtInfo.getId()
        long alramtime = 0;
      //设置alramtime 
        calendar.set(Calendar.DAY_OF_WEEK, evtInfo.getDay()+1);//calendar的星期一为2，所以要加一
        calendar.set(Calendar.HOUR_OF_DAY, evtInfo.getHour());
        calendar.set(Calendar.MINUTE, evtInfo.getMin());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        alramtime = calendar.getTimeInMillis();
        // Moves to the same weekday next week. For example, day 3 maps to DAY_OF_WEEK 4, which is
        // Wednesday.
        if(alramtime<System.currentTimeMillis())
        {
        	alramtime += AlarmManager.INTERVAL_DAY*7;//加一周
        }
      //设置alramtime结束
        if (evtInfo.isActive==0||evtInfo.isSettingActive==0||isOpen == false)//不开启
        {
        	am.cancel(pi);
        }
        else
        {
        	am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime, AlarmManager.INTERVAL_DAY*7, pi);//单位毫秒
        }
	}
	private void SetMonthNotice(EventInfo evtInfo,boolean isOpen)//设置每月通知
	{
		Intent intent = new Intent(ACTION_EVENT_ALARM).setPackage(ct.getPackageName());
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMin());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(),intent, PendingIntent.FLAG_UPDATE_CURRENT);//使用其广播ID为evtInfo.getId()
        long alramtime = 0;
      //设置alramtime  
        calendar.set(Calendar.DAY_OF_MONTH, evtInfo.getDay());
        calendar.set(Calendar.HOUR_OF_DAY, evtInfo.getHour());
        calendar.set(Calendar.MINUTE, evtInfo.getMin());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        alramtime = calendar.getTimeInMillis();
        // A passed date moves to the next month, and December rolls over to January of the next
        // year.
        if(alramtime<System.currentTimeMillis())
        {
        	int month = calendar.get(Calendar.MONTH);
        	if(month>=11)//如果是12月份，则设置为下一年一月份
        	{
        		calendar.set(Calendar.MONTH,0);
        		calendar.add(Calendar.YEAR,1);
        	}
        	else //否则月份加一
        	{
        		calendar.set(Calendar.MONTH,month+1);
        	}
        	alramtime = calendar.getTimeInMillis();
        }
        if(calendar.get(Calendar.DAY_OF_MONTH)!=evtInfo.getDay())//该月没有这一天时已顺延到下月初，改为下月的这一天
        {
        	calendar.set(Calendar.DAY_OF_MONTH, evtInfo.getDay());
        	alramtime = calendar.getTimeInMillis();
        }
      //设置alramtime结束
        if (evtInfo.isActive==0||evtInfo.isSettingActive==0||isOpen == false)//不开启
        {
        	am.cancel(pi);
        }
        else
        {
        	// The alarm does not repeat, so only the next occurrence is scheduled until this
        	// method runs again.
        	am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);//单位毫秒
        }
	}
	private void SetOnLoginNotice(EventInfo evtInfo,boolean isOpen)//设置多少天未登录通知
	{
		Intent intent = new Intent(ACTION_EVENT_ALARM).setPackage(ct.getPackageName());
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMin());
		PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(),intent, PendingIntent.FLAG_UPDATE_CURRENT);//使用其广播ID为evtInfo.getId()
        // The alarm is always cancelled first, so each call restarts the countdown from the
        // current time.
        am.cancel(pi);
        if (evtInfo.isActive!=0&&evtInfo.isSettingActive!=0&&isOpen)//开启
        {
        	// Day 3 gives now + 259,200,000 ms. Without the long cast, day 25 or more would
        	// overflow int, because 25 × 86,400,000 is greater than 2,147,483,647.
        	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+(long)evtInfo.getDay()*DayTime, pi);//单位毫秒
        }
	}
	public void SetConditionNotice(int second,int conditionID)//设置条件通知
	{
		// Uses the first event with a matching id. If no event matches, condiEvtInfo stays null
		// and the call below does nothing.
		int leng = eventlist.size();
		EventInfo condiEvtInfo = null;
		for(int i=0;i<leng;i++)
		{
			EventInfo evtInfo = eventlist.get(i);
			if(evtInfo.id==conditionID)
			{
				condiEvtInfo = evtInfo;
				break;
			}
		}
		SetConditionNoticeByInfo(condiEvtInfo,isSettingAllOpen==0?0:second);//总开关关闭时只取消
	}
	/**
	 * If second is 0 or less, the alarm is cancelled. The master switch is not checked here; the
	 * callers check it.
	 */
	private void SetConditionNoticeByInfo(EventInfo condiEvtInfo,int second)//设置条件通知
	{
		if(condiEvtInfo!=null)
		{
			Intent intent = new Intent(ACTION_EVENT_ALARM).setPackage(ct.getPackageName());
			intent.putExtra("id", condiEvtInfo.getId());
			intent.putExtra("type", condiEvtInfo.getType());
			intent.putExtra("title", condiEvtInfo.getTitle());
			intent.putExtra("content", condiEvtInfo.getContent());
			intent.putExtra("day", condiEvtInfo.getDay());
			intent.putExtra("month", condiEvtInfo.getMonth());
			intent.putExtra("hour", condiEvtInfo.getHour());
			intent.putExtra("min", condiEvtInfo.getMin());
			PendingIntent pi = PendingIntent.getBroadcast(ct, condiEvtInfo.id,intent, PendingIntent.FLAG_UPDATE_CURRENT);//使用其广播ID为evtInfo.getId()
	        long alramtime = 0;
	        // The 1000L promotes the product to long. For example, second 90 gives now + 90,000
	        // ms.
	        alramtime = System.currentTimeMillis()+second*1000L;//second秒后提示
	       
	        SDKDebug.Log("alramtime="+condiEvtInfo.getId()+","+alramtime+","+System.currentTimeMillis() );
	        
	        if (condiEvtInfo.isActive==0||condiEvtInfo.isSettingActive==0||second<=0)//不开启
	        {
	        	am.cancel(pi);
	        }
	        else
	        {
	        	am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);//单位毫秒
	        }
		}
	}
	
	public void SetAllNoticeState(boolean isOpen)//设置总提示状态,同时设置eventlist状态
	{
		if(isOpen)
		{
			isSettingAllOpen = 1;
		}
		else
		{
			isSettingAllOpen = 0;
		}
		int leng = eventlist.size();
		for(int i=0;i<leng;i++)
		{
			EventInfo evtInfo = eventlist.get(i);
			// Events switched off on their own keep their state here, so turning the master switch
			// back on does not start them.
			if(evtInfo.isActive==0||evtInfo.isSettingActive==0) continue;//本身没开启的则不继续操作
			switch(evtInfo.type)
			{
			case 1:
				SetDayNotice(evtInfo,isOpen);
				break;
			case 2:
				SetWeekNotice(evtInfo,isOpen);
				break;
			case 3:
			case 6:
				// Turning the switch on does not schedule condition or server-open alarms; they
				// wait for the next SetConditionNotice.
				if(isOpen==false)
					SetConditionNoticeByInfo(evtInfo,0);//直接关闭
				break;
			case 4:
				SetOnLoginNotice(evtInfo,isOpen);
				break;
			case 5:
				SetMonthNotice(evtInfo,isOpen);
				break;
			}		
		}
	}
	//设置都在总开关开着时有效
	public void SetSomeNoticeState(String noticesIDStr,int state)//设置某些ID提示状态,同时设置eventlist状态
	{
		// noticesIDStr is a '#'-separated list of numeric ids, such as "3#7". A non-numeric entry
		// throws NumberFormatException partway through the list.
		String[] params = noticesIDStr.split("#");
		int len = params.length;
		int len2 = eventlist.size();
		for(int i=0;i<len;i++)
		{
			int noticeID = Integer.parseInt(params[i]);
			for(int j=0;j<len2;j++)
			{
				EventInfo evtInfo = eventlist.get(j);
				if(evtInfo.id==noticeID)
				{
					boolean oldState = false;
					// Alarm work happens only when the effective state changes. With the master
					// switch at 1, moving a setting from 1 to 0 gives old true and new false, so
					// the alarm is cancelled. With the switch off, both states are false and only
					// the stored flag changes.
					if(isSettingAllOpen==1&&evtInfo.isSettingActive==1) oldState = true;
					evtInfo.isSettingActive=state;//修改设置值
					boolean newState = false;
					if(isSettingAllOpen==1&&evtInfo.isSettingActive==1) newState = true;
					if(oldState==newState) continue;//状态没变则不操作遍历下一个
					switch(evtInfo.type)
					{
					case 1:
						SetDayNotice(evtInfo,newState);
						break;
					case 2:
						SetWeekNotice(evtInfo,newState);
						break;
					case 3:
					case 6:
						if(newState==false)
							SetConditionNoticeByInfo(evtInfo,0);
						break;
					case 4:
						SetOnLoginNotice(evtInfo,newState);
						break;
					case 5:
						SetMonthNotice(evtInfo,newState);
						break;
					}
				}
			}
		}
	}
	
	public void OnTestNotice(Context ct,int second){//测试通知
		SDKDebug.Log("OnTestNotice()="+second);
		// This replaces the AlarmManager stored by InitEvent.
		am = (AlarmManager)ct.getSystemService(Context.ALARM_SERVICE);
		if(am==null)
		{
			SDKDebug.Log("am == null");
		}
		SDKDebug.Log("OnTestNotice()  1");
		Intent intent = new Intent(ACTION_EVENT_ALARM).setPackage(ct.getPackageName());
		intent.putExtra("id", 1);
		intent.putExtra("type", ConditionEvent);
		intent.putExtra("title", "title");
		intent.putExtra("content", "content");
		intent.putExtra("day", 1);
		intent.putExtra("month",1);
		intent.putExtra("hour", 1);
		intent.putExtra("min", 0);
		SDKDebug.Log("OnTestNotice()  2");
		// Request code 1 with the same action and package matches event id 1's PendingIntent, so
		// this test alarm overwrites its extras and replaces its alarm.
		PendingIntent pi = PendingIntent.getBroadcast(ct, 1,intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    long alramtime = 0;
        alramtime = System.currentTimeMillis()+second*1000L;//second秒后提示
        am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);//单位毫秒
        SDKDebug.Log("OnTestNotice()  3");
        // Formats the trigger time for the log only.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");//日期格式
        String date=sdf.format(new Date(alramtime));
        SDKDebug.Log("alramtime="+alramtime+"  date="+date);
	}

}
