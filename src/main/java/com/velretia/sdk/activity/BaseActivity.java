package com.velretia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * SDK界面的基类：不是Activity本身，而是由宿主 HostActivity 创建并转发生命周期的代理。
 * launch 以 tag 指明宿主要创建的界面。
 */
public class BaseActivity {
	public static final String EXTRA_TAG = "sdk_activity_tag";

	private final Activity activity;

	public BaseActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public static void launch(Activity activity, Intent intent, String tag) {
		intent.setClass(activity, HostActivity.class);
		intent.putExtra(EXTRA_TAG, tag);
		activity.startActivity(intent);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	/**
	 * 返回 true 表示已处理返回键。
	 */
	public boolean onBackPressed() {
		return false;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
