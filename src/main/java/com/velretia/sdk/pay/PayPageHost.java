/*
 * PageStack whose close also finishes the hosting activity, so closing the page flow ends the
 * payment screen.
 */
package com.velretia.sdk.pay;

import android.app.Activity;

class PayPageHost extends PageStack {
	final PayActivity payActivity;
	
	PayPageHost(PayActivity payActivity, Activity activity) {
		super(activity);
		this.payActivity = payActivity;
	}
	
	@Override
	public void close() {
		super.close();
		getActivity().finish();
	}
}
