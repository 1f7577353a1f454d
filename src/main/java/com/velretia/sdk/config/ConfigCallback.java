package com.velretia.sdk.config;

import android.content.Context;

import com.velretia.sdk.device.DeviceIdStore;

class ConfigCallback implements PaymentFlow.ResultCallback {
	final DeviceIdStore host;
	final Context context;
	
	ConfigCallback(DeviceIdStore store, Context context) {
		this.host = store;
		this.context = context;
	}

	@Override
	public void onResult(String data) {
		if(data.equals("-1"))
			return;
		
		host.saveId(context, data);
	}
	
}
