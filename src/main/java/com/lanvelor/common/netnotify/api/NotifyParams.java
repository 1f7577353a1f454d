/*
 * A string map of notification parameters; numbers are kept as text and parsed only when read.
 */
package com.lanvelor.common.netnotify.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知栏/网络接口的参数：key → value（字符串）
 */
public class NotifyParams {

    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    /**
     * 取整数值，为空或不是数字时返回默认值
     */
    public int get(String key, int defValue) {
        try {
            // A missing key throws on trim() and is caught like a bad number, while " 42 " gives
            // 42.
            return Integer.parseInt(values.get(key).trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
