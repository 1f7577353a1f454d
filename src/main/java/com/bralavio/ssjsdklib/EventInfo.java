/*
 * Holds one reminder event; getters cover id, type, text and time.
 */
package com.bralavio.ssjsdklib;

/**
 * 一条提醒事件: id@type@title@content@month@day@hour@min@isActive@isSettingActive
 */
public class EventInfo {
	int id;
	int type;
	String title;
	String content;
	int month;
	int day;
	int hour;
	int min;
	/**
	 * The two flags are ints with no getters, so only code in this package reads them.
	 */
	int isActive;
	int isSettingActive;

	public int getId() { return id; }
	public int getType() { return type; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public int getMonth() { return month; }
	public int getDay() { return day; }
	public int getHour() { return hour; }
	public int getMin() { return min; }
}
