/*
 * Handles replies to the analytics posts that EventSender issues. A failure is only logged, and
 * the retries still pending on the timer send the batch again. A success reply for one of the six
 * known event names is parsed as JSON. When its "code" is "1", the retry timer is cancelled and
 * that event's cache file deleted, so the batch is not sent again.
 */
package com.velretia.sdk.event;

import android.content.Context;

import com.velretia.sdk.login.data.LoginResponseCallback;
import com.velretia.sdk.utils.LogUtil;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.ResponseInfo;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

final class SendCallback extends LoginResponseCallback {

    /**
     * Event name and timer belong to the one send that issued this request; the timer may already
     * have finished its runs.
     */
    final String eventName;
    final Timer timer;
    final Context context;

    SendCallback(String eventName, Timer timer, Context context) {
        super();
        this.eventName = eventName;
        this.timer = timer;
        this.context = context;
    }

    @Override
    public void onFailure(HttpException error, String errMsg) {
        super.onFailure(error, errMsg);
        LogUtil.i("sendLog" + ", name: " + this.eventName + " failure");
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        LogUtil.i("sendLog" + ", name: " + this.eventName + " success  " + response.result);
        // Event names outside this list never clear their cache or stop their timer, even on a
        // successful reply.
        if (EventSender.isSameEvent(this.eventName, EventSender.openGameEvent)
                || EventSender.isSameEvent(this.eventName, EventSender.openLoginEvent)
                || EventSender.isSameEvent(this.eventName, EventSender.selectServerEvent)
                || EventSender.isSameEvent(this.eventName, EventSender.createRoleEvent)
                || EventSender.isSameEvent(this.eventName, EventSender.roleLevelChangeEvent)
                || EventSender.isSameEvent(this.eventName, EventSender.onlineEvent)) {
            try {
                // An empty body counts as unconfirmed: retries continue and the cache is kept.
                if (response.result == null || "".equals(response.result)) {
                    return;
                }
                JSONObject json = new JSONObject((String) response.result);
                // Only the text "1" confirms; for example {"code":"1"} clears the batch, while
                // {"code":0} reads as "0" and leaves it pending like a missing code.
                if (!json.isNull("code") && "1".equals(json.getString("code"))) {
                    if (this.timer != null) {
                        this.timer.cancel();
                    }
                    EventSender.deleteCache(this.context, this.eventName);
                }
            } catch (JSONException e) {
                // A body that is not JSON throws on parsing and is only logged, so retries and the
                // cache stay in place.
                e.printStackTrace();
            }
        }
    }

}
