/*
 * Thin wrappers over android.util.Log. print logs at debug level under the fixed "realname" tag,
 * while info and error take the caller's own tag.
 */
package com.lanvelor.fn.common.realname.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "realname";

	public static void print(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
