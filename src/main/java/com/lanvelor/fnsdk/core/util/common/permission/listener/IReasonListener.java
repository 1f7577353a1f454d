/*
 * Callback for showing one's own background-location explanation, given the listeners for its
 * confirm and cancel buttons and the permissions.
 */
package com.lanvelor.fnsdk.core.util.common.permission.listener;

import android.content.DialogInterface;

import java.util.List;

/**
 * 自定义显示后台定位说明的弹窗
 */
public interface IReasonListener {

    void onShowReasonDialog(DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
                            List<String> permissions);
}
