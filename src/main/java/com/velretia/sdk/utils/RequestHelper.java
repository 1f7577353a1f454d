package com.velretia.sdk.utils;

import android.content.Context;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.device.DeviceIdStore;
import com.velretia.xutils.HttpUtils;
import com.velretia.xutils.http.callback.RequestCallBack;
import com.velretia.xutils.http.client.HttpRequest;
import com.velretia.xutils.http.RequestParams;

/**
 * Sends a request to a path of the SDK API host with the common device parameters.
 */
public class RequestHelper {
    /**
     * A null params gets a new RequestParams so the device parameters can still be appended; path
     * is joined directly onto ApiConfig.apiHost.
     */
    public void send(Context context, String path, HttpRequest.HttpMethod method, RequestParams params, RequestCallBack callback) {
        if (params == null) {
            params = new RequestParams();
        }
        DeviceIdStore.getInstance(context).appendTo(params);
        new HttpUtils().send(method, ApiConfig.apiHost + path, params, callback);
    }
}
