package com.lanvelor.fn.common.realname;

import android.content.Context;

/**
 * Real-name flags read by the dialog.
 */
public class RealNameManager {
	private static final RealNameManager instance = new RealNameManager();

	/** 1 = the caller's DialogActions decides whether real-name is required */
	public int type = 1;
	/** 是否显示实名奖励提示 */
	public boolean showAwardTips = false;
	/** 版署版本 */
	public boolean banShuVer = false;

	public static RealNameManager getInstance() {
		return instance;
	}

	public int getType() {
		return type;
	}

	public boolean isShowAwardTips() {
		return showAwardTips;
	}

	public boolean isBanShuVer(Context context) {
		return banShuVer;
	}
}
