/*
 * Formats a count of seconds as hours, minutes and seconds. For example, 3725 gives 01:02:05, and
 * hours do not wrap at 24, so 90000 gives 25:00:00.
 */
package com.lanvelor.fn.common.realname.util;

import java.util.Locale;

public class TimeUtil {
	/**
	 * 时长（秒）格式化为 时:分:秒
	 */
	public static String formatTime(long seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
