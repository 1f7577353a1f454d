/*
 * Before permissions are requested, builds one message from the PermissionInfo texts of the
 * still-denied permissions and shows it in a dialog. With nothing to explain it goes straight to
 * the next link. Otherwise the chain waits for a button, which ExplainClickListener turns into
 * continuing or finishing.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionInfo;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

/**
 * 申请前逐个说明权限的用途；同意后继续申请，拒绝则不再申请，直接回调结果
 */
public class ExplainReasonTask extends BaseChainTask {

    public ExplainReasonTask(PermissionControl.PermissionBuilder permissionBuilder) {
        super(permissionBuilder);
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        super.doTask(builder);
        StringBuilder reasons = new StringBuilder();
        for (String permission : builder.deniedPermissions) {
            // Skipped are permissions with no text, those in secondRequestPermissions, and any
            // whose display name is already in the message, so fine and coarse location add just
            // one line.
            PermissionInfo info = PermissionInfo.toPermissionInfo(permission);
            // 后台定位由 RequestBackgroundPermission 单独说明
            if (info == null || builder.secondRequestPermissions.contains(permission)
                    || reasons.indexOf(info.mPermissionName + ":") >= 0) {
                continue;
            }
            // Each entry starts with a newline, so camera then microphone give two lines after the
            // lead-in sentence.
            reasons.append("\n").append(info.mPermissionName).append(":").append(info.mPermissionUseDescribe);
        }
        // Empty when no denied permission had text, e.g. only background location or unlisted
        // ones.
        if (reasons.length() == 0) {
            nextTask();
            return;
        }
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(builder.activity);
        // Empty custom texts fall back to the built-in title and button labels.
        aBuilder.setTitle(StringUtil.isStringEmpty(builder.explainTitleText) ? "权限申请" : builder.explainTitleText);
        aBuilder.setMessage("为了保证您能正常游戏请同意使用以下功能:" + reasons);
        // Not cancelable, so only a button press moves the chain on; a back press cannot close the
        // dialog without a callback.
        aBuilder.setCancelable(false);
        aBuilder.setPositiveButton(StringUtil.isStringEmpty(builder.explainPositionBtnText) ? "同意" : builder.explainPositionBtnText,
                new ExplainClickListener(this, true));
        aBuilder.setNegativeButton(StringUtil.isStringEmpty(builder.explainNegativeBtnText) ? "拒绝" : builder.explainNegativeBtnText,
                new ExplainClickListener(this, false));
        aBuilder.create().show();
    }

    @Override
    public String getTaskName() {
        return "ExplainReasonTask";
    }
}
