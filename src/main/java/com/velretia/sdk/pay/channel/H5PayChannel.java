package com.velretia.sdk.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velretia.sdk.pay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel paid on its cashier web page: the order's page opens outside the game; when the user
 * comes back (activity result, or the screen resumed after leaving) the order is queried.
 */
public abstract class H5PayChannel extends PayChannel {
	/**
	 * Only activity results with this code end the wait.
	 */
	static final int REQUEST_CODE = 0x5048;

	private boolean left;

	@Override
	protected void handOn(Activity activity, JSONObject data) throws JSONException {
		// Only a pause after this hand-on counts as leaving for the page.
		left = false;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url")));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onPause() {
		left = true;
	}

	@Override
	public void onResume() {
		if (left) {
			back();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			back();
		}
	}

	private void back() {
		// Cleared first so back runs once, though both an activity result and a resume may arrive.
		left = false;
		PayActivity.finishPending(order, orderId);
	}
}
