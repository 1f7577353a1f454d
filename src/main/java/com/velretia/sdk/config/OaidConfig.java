package com.velretia.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.device.DeviceIdStore;
import com.velretia.xutils.HttpUtils;
import com.velretia.xutils.http.client.HttpRequest;
import com.velretia.xutils.http.RequestParams;

import msa.OaidProvider;

/**
 * OAID: fetches the OAID certificate from the SDK server (three tries in all), keeps it, then asks
 * the device's OAID provider (the MSA library) for the id and hands it to ConfigCallback.
 */
public class OaidConfig {
	public interface ResultCallback {
		void onResult(String data);
	}

	public static String certPath = "oauth2/oaid_cert";

	final DeviceIdStore store;
	int retryCount = 0;
	String config;

	public OaidConfig(DeviceIdStore store) {
		this.store = store;
	}

	public void fetchConfig(Context context) {
		// This prefs file goes to ConfigFetchCallback, which keeps the certificate in it.
		SharedPreferences prefs = context.getSharedPreferences(ApiConfig.oaidCertSpFile, 0);
		RequestParams params = new RequestParams();
		// Carries the common device parameters, with oaid as the store holds it at this moment.
		store.appendTo(params);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, ApiConfig.apiHost + certPath, params, new ConfigFetchCallback(this, prefs, context));
	}

	/**
	 * With the certificate in hand the id comes from the OAID provider and is kept as the oaid;
	 * ConfigCallback gets it, or "-1" (ignored) when the provider gives none.
	 */
	void onConfigReady(Context context, int code) {
		// config must hold the certificate by now; the result overwrites the shared store's oaid,
		// so later requests send it.
		store.oaid = OaidProvider.getOaid(context, config);
		new ConfigCallback(store, context).onResult(store.oaid.isEmpty() ? "-1" : store.oaid);
	}
}
