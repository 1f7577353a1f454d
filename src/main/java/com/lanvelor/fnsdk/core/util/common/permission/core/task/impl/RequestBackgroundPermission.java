/*
 * A chain step that, for apps targeting API level 30 (R) or later, asks for background location
 * separately once foreground location is held. doTask first ends the task on missing input. It
 * then checks that background location is in secondRequestPermissions, that fine or coarse
 * location is granted, and that background location is not yet granted, and it moves to the next
 * task when any of these checks fails. Otherwise it shows an explanation dialog, from the app's
 * reasonListener or a built-in one. Its positive button starts a second request through
 * BackgroundRequestClickListener, and its negative button goes to RejectBackgroundClickListener.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionEntry;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionInfo;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

import java.util.ArrayList;

/**
 * Android 11以后需要单独的申请后台定位权限
 *
 */

public class RequestBackgroundPermission extends BaseChainTask {

    public RequestBackgroundPermission(PermissionControl.PermissionBuilder permissionBuilder) {
        super(permissionBuilder);
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        super.doTask(builder);

        if (builder == null || builder.activity == null) {
            LogUtil.e("传入参数错误...");
            finish();
            return;
        }

        Activity activity = builder.activity;
        // The app's target SDK is compared, not the device's version; targets below 30 skip
        // straight to the next task.
        if (ApkUtil.getTargetSdkVersion(activity) >= Build.VERSION_CODES.R) {
            if (!builder.secondRequestPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                LogUtil.i("不需要进行单独的后台权限申请");
                nextTask();
                return;
            }

            // Either foreground permission is enough; the step is skipped only when both are
            // missing.
            boolean fineLocation = PermissionEntry.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean coarseLocation = PermissionEntry.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!fineLocation && !coarseLocation) {
                //前台定位的权限都没获取到，那么也不需要单独请求后台定位权限
                LogUtil.i("不需要进行单独的后台权限申请");
                nextTask();
                return;
            }

            if (PermissionEntry.hasPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                //已经同意了后台定位
                nextTask();
                return;
            }
            // This task serves as both the requesting task and the chain task that the grant
            // activity advances after the 1002 result.
            DialogInterface.OnClickListener settingsClickListener = new BackgroundRequestClickListener(this,builder,activity,this);
            DialogInterface.OnClickListener cancelClickListener = new RejectBackgroundClickListener(this);
            // The listener receives a copy of the denied set taken at this moment, so later
            // changes to the builder do not reach it.
            if (builder.reasonListener!=null){
                // 回调用户自己显示后台定位的弹窗
                builder.reasonListener.onShowReasonDialog(settingsClickListener,cancelClickListener,new ArrayList<>(builder.deniedPermissions));
            }else {
                // 显示默认的后台定位弹窗
               showBackgroundRationale(builder,settingsClickListener,cancelClickListener);
            }
        } else {
            nextTask();
        }

    }



    /**
     * 默认的后台定位确认弹窗
     */
    private void showBackgroundRationale(PermissionControl.PermissionBuilder builder,DialogInterface.OnClickListener settingsClickListener,DialogInterface.OnClickListener cancelClickListener) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(builder.activity);
        // Each dialog text uses the builder's value unless StringUtil reports it empty, and
        // otherwise a built-in default.
        String title =  StringUtil.isStringEmpty(builder.explainTitleText)?"权限申请":builder.explainTitleText;
        StringBuilder stringBuilder = new StringBuilder();
        // Without custom text the message lists the background-location name and its description.
        if (StringUtil.isStringEmpty(builder.secondExplainContentText)) {
            stringBuilder.append("为了保证您能正常游戏请同意使用以下功能:");
            stringBuilder.append("\n");
            PermissionInfo permissionInfo = PermissionInfo.toPermissionInfo(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            // If no description exists for background location, the message holds only the intro
            // line and a line break.
            if (permissionInfo != null) {
                stringBuilder.append(permissionInfo.mPermissionName);
                stringBuilder.append(":");
                stringBuilder.append(permissionInfo.mPermissionUseDescribe);
            }
        }else {
            stringBuilder.append(builder.secondExplainContentText);
        }

        String positiveBtnText = StringUtil.isStringEmpty(builder.explainPositionBtnText)?"同意":builder.explainPositionBtnText;
        String negativeBtnText =  StringUtil.isStringEmpty(builder.explainNegativeBtnText)?"拒绝":builder.explainNegativeBtnText;
        aBuilder.setTitle(title);
        aBuilder.setMessage(stringBuilder.toString());
        // Not cancelable, so only the two buttons close the dialog.
        aBuilder.setCancelable(false);
        aBuilder.setPositiveButton(positiveBtnText,settingsClickListener);
        aBuilder.setNegativeButton(negativeBtnText,cancelClickListener);
        AlertDialog alertDialog = aBuilder.create();
        alertDialog.show();

    }


    @Override
    public String getTaskName() {
        // The name appears in the launcher's failure log when the grant activity cannot be
        // started.
        return "RequestBackgroundPermission";
    }
}
