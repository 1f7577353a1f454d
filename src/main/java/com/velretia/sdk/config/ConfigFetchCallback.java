/*
 * Handles the HTTP response of a config fetch started by OaidConfig. A success whose JSON carries
 * a "data" field stores that value on the owner and in preferences, then signals readiness. A
 * failure schedules a delayed retry through RetryTask.
 */
package com.velretia.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velretia.sdk.ApiConfig;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.ResponseInfo;
import com.velretia.xutils.http.callback.RequestCallBack;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigFetchCallback extends RequestCallBack {
	final OaidConfig owner;
	final SharedPreferences prefs;
	final Context context;
	
	ConfigFetchCallback(OaidConfig owner, SharedPreferences preferences, Context context) {
		this.owner = owner;
		this.prefs = preferences;
		this.context = context;
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		// Each failure raises the owner's shared retryCount; counts 1 and 2 refetch after 5000 ms,
		// and from 3 on no retry is scheduled.
		owner.retryCount++;
		if(owner.retryCount < 3) {
			new Timer().schedule(new RetryTask(this), 5000L);
		}
	}
	

	@Override
	public void onSuccess(ResponseInfo resp) {
		// An empty body, JSON without "data" or unparsable JSON is ignored, so onConfigReady runs
		// only after the value is kept in memory and persisted.
		String body = (String)resp.result;
		if(TextUtils.isEmpty(body))
			return;
		try {
			JSONObject object = new JSONObject(body);
			if(!object.has("data"))
				return;
			String data = object.getString("data");
			owner.config = data;
			prefs.edit().putString(ApiConfig.spKeyOaidCert, data).apply();
			owner.onConfigReady(context, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
