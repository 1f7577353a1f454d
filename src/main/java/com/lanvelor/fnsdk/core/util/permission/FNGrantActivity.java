/*
 * Activity shell that forwards its lifecycle and result callbacks to one FNGrantActivityImpl,
 * which holds the permission logic. It turns off the open and close animations so the page appears
 * with no visible transition.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.util.common.permission.core.activity.FNGrantActivityImpl;

/**
 * 透明的权限申请页，所有回调交给 FNGrantActivityImpl
 */
public class FNGrantActivity extends Activity {

    /**
     * One impl per activity instance, created together with it.
     */
    private final FNGrantActivityImpl impl = new FNGrantActivityImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero for both resources turns off the enter animation.
        overridePendingTransition(0, 0);
        impl.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the starting one.
        setIntent(intent);
        impl.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        impl.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        impl.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        impl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        impl.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Called after finish so the exit animation is turned off as well.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // The impl is torn down before the platform's own destroy handling.
        impl.onDestroy();
        super.onDestroy();
    }
}
