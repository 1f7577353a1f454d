package com.velretia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base class of the SDK's screens: not an Activity itself, but a delegate that the host,
 * HostActivity, creates and forwards its lifecycle to.
 * launch names by a tag the screen that the host is to create.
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
     * Returns true when the back key has been handled.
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
