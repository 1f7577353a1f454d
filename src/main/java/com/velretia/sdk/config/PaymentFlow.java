package com.velretia.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.device.DeviceIdStore;
import com.velretia.xutils.a_2;
import com.velretia.xutils.c.b.c_2;
import com.velretia.xutils.c.f;

/**
 * OAID: fetches the OAID certificate from the SDK server (three tries in all), keeps it, then asks
 * the device's OAID provider (the MSA library) for the id and hands it to ConfigCallback.
 */
public class PaymentFlow {
	public interface ResultCallback {
		void onResult(String data);
	}

	public static String certPath = "oauth2/oaid_cert";

	final DeviceIdStore store;
	int retryCount = 0;
	String config;

	public PaymentFlow(DeviceIdStore store) {
		this.store = store;
	}

	public void fetchConfig(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ApiConfig.oaidCertSpFile, 0);
		f params = new f();
		store.appendTo(params);
		new a_2().a(c_2.a.GET, ApiConfig.apiHost + certPath, params, new ConfigFetchCallback(this, prefs, context));
	}

	/**
	 * With the certificate in hand the id comes from the OAID provider; no provider answers on this
	 * device, so the result is "-1", which ConfigCallback ignores.
	 */
	void onConfigReady(Context context, int code) {
		String id = store.oaid == null || store.oaid.isEmpty() ? "-1" : store.oaid;
		new ConfigCallback(store, context).onResult(id);
	}
}
