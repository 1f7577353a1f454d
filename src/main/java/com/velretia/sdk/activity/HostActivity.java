package com.velretia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velretia.sdk.pay.PayActivity;
import com.velretia.sdk.pay.channel.ActivityResultDispatcher;

/**
 * 宿主Activity：按 BaseActivity.launch 传入的 tag 创建界面代理，并把生命周期转发给它。
 */
public class HostActivity extends Activity {
	private BaseActivity delegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tag = getIntent().getStringExtra(BaseActivity.EXTRA_TAG);
		if ("openPayActivity".equals(tag)) {
			delegate = new PayActivity(this);
		}
		if (delegate == null) {
			finish();
			return;
		}
		delegate.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		if (delegate == null || !delegate.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (delegate != null) {
			delegate.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (delegate != null) {
			delegate.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (delegate != null) {
			delegate.onDestroy();
		}
	}

	/**
	 * 支付渠道从本界面启动的页面（收银台等）返回时，结果交给等待中的渠道。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityResultDispatcher.dispatch(requestCode, resultCode, data);
	}
}
