/*
 * Pairs a channel id with parameters; the time is set at construction, so each update gets a new
 * time.
 */
package com.lanvelor.common.netnotify.model;

import com.lanvelor.common.netnotify.api.NotifyParams;

/**
 * 一条已显示的通知：渠道、参数、创建或更新时间
 */
public class NotificationRecord {

    public final String channelId;
    public final NotifyParams params;
    private final long timestamp;

    public NotificationRecord(String channelId, NotifyParams params) {
        this.channelId = channelId;
        this.params = params;
        this.timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }
}
