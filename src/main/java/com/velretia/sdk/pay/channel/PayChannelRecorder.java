package com.velretia.sdk.pay.channel;

import android.content.Context;

import com.velretia.sdk.ApiConfig;

/**
 * Remembers the channel last used, which the channel lists put first.
 */
public class PayChannelRecorder {
	/**
	 * Stored in ApiConfig.lastPayIconSpFile, private mode.
	 */
	private static final String KEY = "last_pay_channel";

	public static void record(Context context, String id) {
		// apply() writes in the background; last() reads the new value at once.
		context.getSharedPreferences(ApiConfig.lastPayIconSpFile, 0).edit().putString(KEY, id).apply();
	}

	/**
	 * An empty string before any record.
	 */
	public static String last(Context context) {
		return context.getSharedPreferences(ApiConfig.lastPayIconSpFile, 0).getString(KEY, "");
	}
}
