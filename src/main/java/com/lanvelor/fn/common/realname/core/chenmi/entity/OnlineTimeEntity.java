package com.lanvelor.fn.common.realname.core.chenmi.entity;

import org.json.JSONObject;

/**
 * The "record_online_time" reply: {"code":1,"msg":"...","data":{"online_time":秒,"tip":"..."}}.
 */
public class OnlineTimeEntity {
	/**
	 * These fields hold the last successful parse; a failed parse returns null and may leave them
	 * half set.
	 */
	private String onlineTime;
	private String tip;

	/**
	 * @return this, or null when the reply is not a success or has no numeric online time
	 */
	public OnlineTimeEntity parse(String body) {
		try {
			JSONObject json = new JSONObject(body);
			if (json.optInt("code") != 1) {
				return null;
			}
			// getJSONObject and getLong throw when "data" or "online_time" is missing or not a
			// number. The catch turns that into null.
			JSONObject data = json.getJSONObject("data");
			// Kept as decimal text, for example 120 becomes "120", which logoutAlert parses back.
			onlineTime = String.valueOf(data.getLong("online_time"));
			tip = data.optString("tip");
			return this;
		} catch (Exception e) {
			return null;
		}
	}

	public String getOnlineTime() {
		return onlineTime;
	}

	public String getTip() {
		return tip;
	}
}
