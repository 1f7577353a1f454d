package com.velretia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velretia.sdk.pay.PayActivity;
import com.velretia.sdk.pay.channel.ActivityResultDispatcher;

/**
 * The host Activity: creates the screen delegate that the tag passed by BaseActivity.launch names,
 * and forwards its lifecycle to it.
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
     * When a page that a pay channel started from this screen (a cashier page and the like)
     * returns, its result goes to the waiting channel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.dispatch(requestCode, resultCode, data);
    }
}
