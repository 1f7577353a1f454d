package com.velretia.xutils.http.callback;

import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.ResponseInfo;

/** Stand-in for xUtils 2's RequestCallBack (see HttpUtils); called on the main thread. */
public abstract class RequestCallBack {
    private Object userTag;

    public void onStart() {
    }

    public abstract void onSuccess(ResponseInfo responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    public Object getUserTag() {
        return userTag;
    }
}
