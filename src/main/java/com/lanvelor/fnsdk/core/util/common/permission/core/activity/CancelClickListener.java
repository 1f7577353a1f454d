/*
 * Dialog button handler that returns control to its FNGrantActivityImpl through doNext, leaving
 * the denied set as it stands.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final FNGrantActivityImpl owner;

    CancelClickListener(FNGrantActivityImpl grantImpl) {
        owner = grantImpl;
    }

    /**
     * 取消去设置：拒绝的权限保持不变，继续下一个任务
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.doNext();
    }
}
