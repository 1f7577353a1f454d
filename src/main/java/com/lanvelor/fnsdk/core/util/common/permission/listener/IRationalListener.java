/*
 * Callback for showing one's own go-to-settings dialog after a refusal. It receives the click
 * listeners for its two buttons and the permissions concerned.
 */
package com.lanvelor.fnsdk.core.util.common.permission.listener;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

/**
 * 拒绝后自定义显示引导去设置的弹窗
 */
public interface IRationalListener {

    void onShowRationalDialog(Activity context, DialogInterface.OnClickListener gotoSettingListener,
                              DialogInterface.OnClickListener cancelListener, List<String> permissions);
}
