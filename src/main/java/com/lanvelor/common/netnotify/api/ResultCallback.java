/*
 * One callback carries the code, the message and the parameters involved.
 */
package com.lanvelor.common.netnotify.api;

/**
 * 通知栏/网络接口的结果回调：1 成功或事件，-1 失败
 */
public interface ResultCallback {

    void onResult(int code, String msg, NotifyParams params);
}
