/*
 * Sets up resource lookup and screen metrics, then creates the floating window for this activity
 * so that login can show it.
 */
package com.velretia.sdk.xwan;

import android.app.Activity;

import com.velretia.sdk.ui.ResUtil;
import com.velretia.sdk.ui.UiUtils;

/**
 * 初始化xwan悬浮按钮：资源查找和屏幕参数，并为当前activity建好悬浮窗（登录后显示）。
 */
public class XwanBootstrap {
    public static void init(Activity activity) {
        ResUtil.init(activity);
        UiUtils.init(activity);
        FloatWindow.get(activity);
    }
}
