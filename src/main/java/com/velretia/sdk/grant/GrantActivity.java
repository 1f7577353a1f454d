/*
 * Hosts the system permission prompt for PermissionHelper. It reads the pending permission list
 * and the request code from the intent, asks the system for them, and on the result hands
 * everything back to PermissionHelper and finishes. A null intent, a missing or empty list, a
 * request code of -1 or any thrown exception ends the activity without a request.
 */
package com.velretia.sdk.grant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class GrantActivity extends Activity {
    
    /**
     * Reads the intent that launched the activity; on success the activity stays open until
     * onRequestPermissionsResult.
     */
    private void requestPermissionsFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                ArrayList<String> permissions = intent.getStringArrayListExtra(PermissionHelper.PERMISSION_EXTRA);
                int requestCode = intent.getIntExtra(PermissionHelper.REQUEST_CODE_EXTRA, -1);
                // -1 is the default getIntExtra returns when the code is absent, so it means no
                // request; PermissionHelper's codes start at 0.
                if (permissions == null || permissions.size() == 0 || requestCode == -1) {
                    finish();
                    return;
                }

                // Copies the list into the String[] that ActivityCompat.requestPermissions takes.
                String[] requestPermissions = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    requestPermissions[i] = permissions.get(i);
                }

                // The return skips the finish below, so the activity stays alive to receive the
                // result.
                ActivityCompat.requestPermissions(this, requestPermissions, requestCode);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the intent is null or reading it threw, so the activity does not linger
        // with nothing to ask.
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissionsFromIntent();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles an intent delivered to an already running instance with the same checks and request
     * as requestPermissionsFromIntent, reading the intent passed in rather than getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            try {
                ArrayList<String> permissions = intent.getStringArrayListExtra(PermissionHelper.PERMISSION_EXTRA);
                int requestCode = intent.getIntExtra(PermissionHelper.REQUEST_CODE_EXTRA, -1);
                if (permissions == null || permissions.size() == 0 || requestCode == -1) {
                    finish();
                    return;
                }

                String[] requestPermissions = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++)  {
                    requestPermissions[i] = permissions.get(i);
                }

                ActivityCompat.requestPermissions(this, requestPermissions, requestCode);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * Hands the result to the shared helper, which matches requestCode to its stored listener,
     * then finishes because the activity exists only to serve that one request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        finish();
    }
}
