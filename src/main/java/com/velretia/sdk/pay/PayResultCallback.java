/*
 * Turns an order query result into the final page of the payment screen. Success shows the success
 * page and closes the host; an error maps its code to a pending, cancel or fail page.
 */
package com.velretia.sdk.pay;

import com.velretia.sdk.pay.core.PayCallback;
import com.velretia.sdk.pay.core.PayProcessor;
import com.velretia.sdk.pay.view.PayResultHelper;
import com.velretia.sdk.ui.ResUtil;

class PayResultCallback implements PayCallback {
	final PayActivity payActivity;
	final PageHost host;
	
	PayResultCallback(PayActivity payActivity, PageHost host) {
		this.payActivity = payActivity;
		this.host = host;
	}
	
	@Override
	public void onSuccess(String data) {
		PayResultHelper.showSuccess(host);
		host.close();
		
	}
	
	@Override
	public void onError(int errorType, String data) {
		// The loader is removed first, because pop on a loading page does nothing.
		host.hideLoading();
		switch (errorType) {
		// ERROR_NO_ANSWER, 10001 and 10003 share the waiting text, 10002 uses another pending
		// text, and any unlisted code gets the generic failure.
		case PayProcessor.ERROR_NO_ANSWER:
			PayResultHelper
					.showPending(
							host,
							host.getActivity()
									.getString(
											ResUtil.getString(
													"pay_result_h5_waiting")));
			break;
		case 10001:
		case 10003:
			PayResultHelper
					.showPending(
							host,
							host.getActivity()
									.getString(
											ResUtil.getString(
													"pay_result_h5_waiting")));
			break;
		case 10002:
			PayResultHelper
					.showPending(
							host,
							host.getActivity()
									.getString(
											ResUtil.getString(
													"pay_result_h5_toyoubi")));
			break;
		case -10001:
			PayResultHelper.showCancel(host);
			break;
		case -10002:
			PayResultHelper
					.showFail(
							host,
							host.getActivity()
									.getString(
											ResUtil.getString(
													"pay_result_notfound")));
			break;
		default:
			PayResultHelper
					.showFail(
							host,
							host.getActivity()
									.getString(
											ResUtil.getString(
													"pay_result_fail")));
			break;
		}
	}
}
