/*
 * Saves the id delivered through OaidConfig.ResultCallback into the DeviceIdStore, except a result
 * equal to "-1", which is never stored.
 */
package com.velretia.sdk.config;

import android.content.Context;

import com.velretia.sdk.device.DeviceIdStore;

class ConfigCallback implements OaidConfig.ResultCallback {
	final DeviceIdStore store;
	final Context context;
	
	ConfigCallback(DeviceIdStore store, Context context) {
		this.store = store;
		this.context = context;
	}

	@Override
	public void onResult(String data) {
		if(data.equals("-1"))
			return;
		
		store.saveId(context, data);
	}
	
}
