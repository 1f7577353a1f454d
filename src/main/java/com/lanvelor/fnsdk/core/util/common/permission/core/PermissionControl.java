/*
 * Collects the requested permissions into a shared PermissionBuilder through chained setters.
 * build() links the tasks into a chain, and runPermissionTask() sorts the permissions by their
 * current state. The chain runs only when something is still missing. The calls must come in that
 * order: runPermissionTask() before build() finds no first task and reports failure. Every task
 * gets the same builder, so the granted and denied sets and the listeners travel with it to the
 * end, where UIThreadResult delivers the result on the main thread.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.impl.ExplainReasonTask;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.impl.RequestBackgroundPermission;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.impl.RequestInstallPermission;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.impl.RequestPermissionTask;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IPermissionListener;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IRationalListener;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IReasonListener;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IRequestPermissionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 权限申请入口：permission() 设置要申请的权限，build() 组装任务链
 * （说明 → 申请 1001 → 后台定位 1002 → 安装未知应用 1003），runPermissionTask() 开始执行，
 * 链的末尾把结果回调给 IPermissionListener。
 */
public class PermissionControl {

    /**
     * One builder per PermissionControl; every setter writes into it, and each task of the chain
     * receives it.
     */
    private final PermissionBuilder permissionBuilder = new PermissionBuilder();
    private BaseChainTask firstTask;

    /**
     * Permissions add up across calls, and the LinkedHashSet drops duplicates while keeping the
     * order given.
     */
    public PermissionControl permission(Activity activity, String... permissions) {
        permissionBuilder.activity = activity;
        if (permissions != null) {
            Collections.addAll(permissionBuilder.checkPermissions, permissions);
        }
        // Android 11 起后台定位不能与前台定位一起申请，放到第二次申请
        if (activity != null && ApkUtil.getTargetSdkVersion(activity) >= Build.VERSION_CODES.R
                && permissionBuilder.checkPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            // Background location also stays in checkPermissions; this set only marks it for the
            // separate second request when the target SDK is 30 or higher.
            permissionBuilder.secondRequestPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        return this;
    }

    public PermissionControl setIsNeedExplainPerReason(boolean need) {
        permissionBuilder.isNeedExplainPerReason = need;
        return this;
    }

    public PermissionControl setIsNeedShowRationalDialog(boolean need) {
        permissionBuilder.isNeedShowRationalDialog = need;
        return this;
    }

    public PermissionControl setRationTitle(String title) {
        permissionBuilder.rationTitle = title;
        return this;
    }

    public PermissionControl setRationalText(String text) {
        permissionBuilder.rationalText = text;
        return this;
    }

    public PermissionControl setRationNegativeBtnText(String text) {
        permissionBuilder.rationNegativeBtnText = text;
        return this;
    }

    public PermissionControl setRationPositionBtnText(String text) {
        permissionBuilder.rationPositionBtnText = text;
        return this;
    }

    public PermissionControl setRationalListener(IRationalListener listener) {
        permissionBuilder.rationalListener = listener;
        return this;
    }

    public PermissionControl setResultListener(IPermissionListener listener) {
        permissionBuilder.resultListener = listener;
        return this;
    }

    /**
     * 组装任务链
     */
    public PermissionControl build() {
        // The chain always has at least the three request tasks, so tasks.get(0) below cannot
        // fail. The explain task is put first only when requested.
        ArrayList<BaseChainTask> tasks = new ArrayList<>();
        if (permissionBuilder.isNeedExplainPerReason) {
            tasks.add(new ExplainReasonTask(permissionBuilder));
        }
        tasks.add(new RequestPermissionTask(permissionBuilder));
        tasks.add(new RequestBackgroundPermission(permissionBuilder));
        tasks.add(new RequestInstallPermission(permissionBuilder));
        // Links each task to the one after it; the last task, RequestInstallPermission, gets no
        // next task.
        for (int i = 0; i < tasks.size() - 1; i++) {
            tasks.get(i).setNextTask(tasks.get(i + 1));
        }
        firstTask = tasks.get(0);
        return this;
    }

    /**
     * 先按当前状态分出已同意和未同意的权限，有未同意的才走任务链
     */
    public void runPermissionTask() {
        PermissionBuilder builder = permissionBuilder;
        // Without an activity, or when build() was never called, the listener gets failure with
        // both lists empty.
        if (builder.activity == null || firstTask == null) {
            LogUtil.e("传入参数错误...");
            UIThreadResult(false, builder);
            return;
        }
        // Cleared first, so a second run re-sorts everything from the current state.
        builder.grandPermissions.clear();
        builder.deniedPermissions.clear();
        boolean installPending = false;
        for (String permission : builder.checkPermissions) {
            if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
                // 安装未知应用不是运行时权限：未允许时由 RequestInstallPermission 打开设置页后再归类
                if (PermissionEntry.canRequestPackageInstalls(builder.activity)) {
                    builder.grandPermissions.add(permission);
                } else {
                    // The install permission goes into neither set here and is only noted as
                    // pending.
                    installPending = true;
                }
            } else if (PermissionEntry.hasPermission(builder.activity, permission)) {
                builder.grandPermissions.add(permission);
            } else {
                builder.deniedPermissions.add(permission);
            }
        }
        // The chain is skipped when nothing is missing, or when needRequestPermission returns
        // false. For example, with CAMERA granted and RECORD_AUDIO denied, the chain runs; if it
        // were skipped instead, the result would be failure.
        if ((builder.deniedPermissions.isEmpty() && !installPending) || !PermissionEntry.needRequestPermission(builder.activity)) {
            // Success only when nothing was denied and nothing is pending.
            UIThreadResult(builder.deniedPermissions.isEmpty() && !installPending, builder);
            return;
        }
        firstTask.doTask(builder);
    }

    /**
     * 在主线程回调最终结果
     */
    public static void UIThreadResult(final boolean success, final PermissionBuilder builder) {
        if (builder == null || builder.resultListener == null) {
            return;
        }
        // The sets are copied, so later changes to the builder do not alter the lists the listener
        // receives.
        final ArrayList<String> granted = new ArrayList<>(builder.grandPermissions);
        final ArrayList<String> denied = new ArrayList<>(builder.deniedPermissions);
        LogUtil.i("permission result: " + success + ", granted=" + granted + ", denied=" + denied);
        // Called inline when already on the main thread, otherwise posted to the main looper, so
        // the listener always runs on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            builder.resultListener.onPermissionResult(success, granted, denied);
        } else {
            new Handler(Looper.getMainLooper()).post(new ResultRunnable(builder.resultListener, success, granted, denied));
        }
    }

    /**
     * Carries the listener and a copy of the result to the main thread for the posted case.
     */
    static final class ResultRunnable implements Runnable {
        final IPermissionListener listener;
        final boolean success;
        final ArrayList<String> granted;
        final ArrayList<String> denied;

        ResultRunnable(IPermissionListener listener, boolean success, ArrayList<String> granted, ArrayList<String> denied) {
            this.listener = listener;
            this.success = success;
            this.granted = granted;
            this.denied = denied;
        }

        @Override
        public void run() {
            listener.onPermissionResult(success, granted, denied);
        }
    }

    /**
     * The state of one request, shared by PermissionControl and every task. Fields without a
     * setter here are for the tasks to fill in or read.
     */
    public static class PermissionBuilder {
        public Activity activity;
        /** 调用方要求的全部权限 */
        public final Set<String> checkPermissions = new LinkedHashSet<>();
        /** 需要单独第二次申请的权限（后台定位） */
        public final Set<String> secondRequestPermissions = new LinkedHashSet<>();
        /**
         * Both sets are filled by runPermissionTask from the current state, in request order, with
         * each permission in at most one of them.
         */
        public final Set<String> grandPermissions = new LinkedHashSet<>();
        public final Set<String> deniedPermissions = new LinkedHashSet<>();

        public boolean isNeedExplainPerReason;
        public boolean isNeedShowRationalDialog;
        public IRationalListener rationalListener;
        public IPermissionListener resultListener;
        public IReasonListener reasonListener;
        public IRequestPermissionListener requestPermissionListener;

        public String rationTitle;
        public String rationalText;
        public String rationNegativeBtnText;
        public String rationPositionBtnText;

        public String explainTitleText;
        public String secondExplainContentText;
        public String explainPositionBtnText;
        public String explainNegativeBtnText;
    }
}
