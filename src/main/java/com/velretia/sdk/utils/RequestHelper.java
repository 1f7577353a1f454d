package com.velretia.sdk.utils;

import android.content.Context;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.device.DeviceIdStore;
import com.velretia.xutils.a_2;
import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.b.c_2;
import com.velretia.xutils.c.f;

/**
 * Sends a request to a path of the SDK API host with the common device parameters.
 */
public class RequestHelper {
    public void send(Context context, String path, c_2.a method, f params, d callback) {
        if (params == null) {
            params = new f();
        }
        DeviceIdStore.getInstance(context).appendTo(params);
        new a_2().a(method, ApiConfig.apiHost + path, params, callback);
    }
}
