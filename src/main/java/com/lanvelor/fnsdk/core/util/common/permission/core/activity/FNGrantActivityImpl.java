/*
 * Runs the permission-request steps for a host activity and keeps the shared state in static
 * fields, so the static launcher and the later activity instance can reach it.
 * startFNGrantActivity stores the builder, chain task and request code, then starts the activity
 * with the code and the permission list as extras. onCreate then sends the code either to a
 * runtime request (1001, 1002) or to the unknown-sources settings page (1003). Results arrive
 * through onRequestPermissionsResult, onActivityResult or onResume after the details page, and
 * they update the builder's denied and granted sets. They end in doNext, which advances the chain
 * and finishes the activity, though denied results may first show a rationale dialog whose buttons
 * lead to settings or cancellation.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionEntry;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 承接所有的权限申请
 */
public class FNGrantActivityImpl {
    /**
     * 当前的请求码
     */
    private static int requestCode = -1;
    /**
     * 链式调用
     */
    private static BaseChainTask chainTask = null;
    /**
     * Shared with the static launcher: startFNGrantActivity stores the builder here before the
     * activity exists, and onDestroy clears it unless a later launch has stored it again.
     */
    private static PermissionControl.PermissionBuilder permissionBuilder = null;
    /**
     * 启动次数：onDestroy 只在没有新的启动时清空 permissionBuilder
     */
    private static int launchCount = 0;
    /**
     * Value of launchCount captured in onCreate; onDestroy compares it with the current count to
     * tell whether a newer launch has taken over the static builder.
     */
    private int launchId;

    /**
     * 是否已跳转设置页面
     */
    static boolean settingsPending = false;
    /**
     * Positive action of the rationale dialog: it opens the app details page and records in
     * settingsPending whether that page opened.
     */
    private final DialogInterface.OnClickListener settingsClickListener = new GrantSettingsClickListener(this);
    /**
     * 取消申请
     */
    private final DialogInterface.OnClickListener cancelClickListener = new CancelClickListener(this);

    /**
     * Host activity for the current request; it is set in onCreate, cleared in onDestroy, and
     * checked by several steps before they touch the UI.
     */
    public Activity mActivity;


    public FNGrantActivityImpl() {

    }


    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (activity == null) return;

        mActivity = activity;
        // The snapshot is taken before any early return, so onDestroy can compare it even for a
        // restored instance.
        launchId = launchCount;
        //已经进入了申请流程（判断这次历史没有意义）
        if (savedInstanceState != null) {
            // A restored activity does not request again; it hands control to the next chain step
            // and finishes.
            doNext();
            return;
        }

        // The extra replaces the static code set by the launcher; a missing extra yields -1, which
        // matches no case, so nothing is requested.
        requestCode = activity.getIntent().getIntExtra("per_request_code", -1);
        switch (requestCode) {
            // 1001 has no statements of its own and falls through, so both runtime request codes
            // share the same request path.
            case 1001:

            case 1002:

                requestPermissionsFromIntent(mActivity.getIntent(), requestCode);
                break;

            case 1003:

                openUnknownSourcesSettings(activity);
                break;
        }
    }


    public void onNewIntent(Intent intent) {
        // Uses the stored request code rather than any code in the new intent, so a re-delivered
        // intent repeats the last kind of request.
        requestPermissionsFromIntent(intent, requestCode);
    }


    public void onSaveInstanceState(Bundle outState) {

    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("Hook request result, requestCode=" + requestCode);

        // The parameter shadows the static field; 1001 records each permission's result, while
        // 1002 ignores the arrays and re-checks background location directly.
        if (requestCode == 1001) {
            handlePermissionResult(permissions, grantResults);

        } else if (requestCode == 1002) {
            handleBackgroundLocationResult();
        }
    }


    /**
     * Runs after returning from the app details page: permissions the user granted there move
     * from the denied set to the granted set before the chain continues. If nothing was denied, the flag
     * stays set and the chain is not advanced here.
     */
    public void onResume() {
        if (settingsPending) {
            if (permissionBuilder.deniedPermissions != null && permissionBuilder.deniedPermissions.size() > 0) {
                if (requestCode != -1) {
                    // Clearing the flag first keeps a later resume from running this check again.
                    settingsPending = false;

                    LogUtil.i("##onResume before settings, denied permissions size: " + permissionBuilder.deniedPermissions.size());
                    // Example: denied {CAMERA, RECORD_AUDIO} and the user enables CAMERA in
                    // settings; CAMERA moves to the granted set, RECORD_AUDIO stays denied, then
                    // the chain advances.
                    List<String> unDeniedPermissions = new LinkedList<>();
                    for (String permission : permissionBuilder.deniedPermissions) {
                        if (PermissionEntry.hasPermission(mActivity, permission)) {
                            unDeniedPermissions.add(permission);
                        }
                    }
                    permissionBuilder.deniedPermissions.removeAll(unDeniedPermissions);
                    permissionBuilder.grandPermissions.addAll(unDeniedPermissions);
                    LogUtil.i("##onResume after settings, denied permissions size: " + permissionBuilder.deniedPermissions.size());
                    doNext();
                }
            }
        }
    }


    public void onDestroy() {
        // Example: a launch raises launchCount to 3 and this instance captures 3; a newer launch
        // makes it 4, so this instance's onDestroy sees 3 != 4 and leaves the new builder alone.
        if (launchId == launchCount) {
            permissionBuilder = null;
        }
        mActivity = null;
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only code 1003 updates the install-packages entry; any other code still advances the
        // chain and finishes the activity.
        if (requestCode == 1003) {
            if (PermissionEntry.canRequestPackageInstalls(activity)) {

                permissionBuilder.deniedPermissions.remove(Manifest.permission.REQUEST_INSTALL_PACKAGES);
                permissionBuilder.grandPermissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
            } else {

                permissionBuilder.deniedPermissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
            }
        }
        doNext();
    }



    /**
     * 申请权限
     *
     * @param rCode:       一般请求Code
     */
    private void requestPermissionsFromIntent(Intent data, final int rCode) {
        // A missing activity or intent, a missing or empty list, or any exception ends this step
        // through doNext; otherwise the answer returns later in onRequestPermissionsResult with
        // rCode.
        if (data == null || mActivity == null) {
            doNext();
            return;
        }

        try {
            ArrayList<String> permissions = data.getStringArrayListExtra("per_request_content");
            if (permissions == null || permissions.size() == 0) {
                doNext();
                return;
            }
            LogUtil.i("Start request permissions...");

            String[] requestPermissions = permissions.toArray(new String[permissions.size()]);
            PermissionEntry.requestPermissions(mActivity, requestPermissions, rCode);

        } catch (Exception e) {
            e.printStackTrace();
            doNext();
        }
    }


    /**
     * 处理权限申请的结果
     */
    private void handlePermissionResult(String[] permissions, int[] grantResults) {
        if (permissions == null || mActivity == null) {
            return;
        }

        // grantResults is read by the same index as permissions; a granted entry is also removed
        // from the denied set, so a permission denied earlier and granted now ends up only in the
        // granted set.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults != null) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionBuilder.deniedPermissions.add(permission);
                } else {
                    permissionBuilder.grandPermissions.add(permission);
                    permissionBuilder.deniedPermissions.remove(permission);
                }
            }
        }

        //拒绝的情况
        if (permissionBuilder.deniedPermissions.size() > 0 &&
                !permissionBuilder.secondRequestPermissions.containsAll(permissionBuilder.deniedPermissions) &&
                permissionBuilder.isNeedShowRationalDialog) {

            // The dialog appears only when something is denied, the rationale flag is set, and at
            // least one denied permission is outside secondRequestPermissions. For example, denied
            // {ACCESS_BACKGROUND_LOCATION} with that permission in the second set skips the dialog
            // and goes straight to doNext. A supplied rationalListener replaces the built-in
            // dialog.
            if (permissionBuilder.rationalListener != null) {
                LogUtil.i("Normal 回调显示引导跳转弹窗...:");

                permissionBuilder.rationalListener.onShowRationalDialog(mActivity, settingsClickListener,
                        cancelClickListener, new ArrayList<>(permissionBuilder.deniedPermissions));

            } else {
                LogUtil.i("Normal 弹出默认Rational弹窗");

                showRationalDialog(settingsClickListener, cancelClickListener);
            }

        } else {
            doNext();
        }
    }


    /**
     * 处理后台申请结果
     */
    private void handleBackgroundLocationResult(){
        if (mActivity != null) {
            // The grant state is read from the system instead of from the result arrays, then
            // recorded in the builder before the chain advances.
            if (PermissionEntry.hasPermission(mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                LogUtil.i("ACCESS_BACKGROUND_LOCATION 权限已经同意...");

                permissionBuilder.deniedPermissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                permissionBuilder.grandPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            } else {
                LogUtil.i("权限二次申请失败");

                permissionBuilder.deniedPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }

            doNext();
        }
    }



    private void openUnknownSourcesSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            //这里设置包名表示直接打开当前应用的权限设置页
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // The page's result returns in onActivityResult under 1003; if the page cannot be
            // started, the chain advances at once.
            activity.startActivityForResult(intent, 1003);

        } catch (Exception e) {
            //打开失败，直接进行下一步
            doNext();
        }
    }

    /**
     * 打开当前App的权限设置页
     */
    final boolean openAppDetailsSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));

            // Started without a request code; the return comes back through onResume, which
            // settingsPending tells to re-check the denied permissions, and true is returned only
            // when this start call did not throw.
            activity.startActivity(intent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * 展示 Rational 弹窗
     */
    private void showRationalDialog(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (mActivity != null) {
            // The dialog theme is looked up by name in the app's own resources.
            int style_id = mActivity.getResources().getIdentifier("Base.V7.Theme.AppCompat.Light.Dialog", "style", mActivity.getPackageName());
            if (style_id != -1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, style_id);
                builder.setTitle(getRationalTitle());
                // Not cancelable, so the dialog closes only through one of the two buttons.
                builder.setCancelable(false);
                builder.setMessage(getRationalMessage());
                builder.setPositiveButton(getPositiveButtonText(), positiveListener);
                builder.setNegativeButton(getNegativeButtonText(), negativeListener);
                builder.show();
            }
        }
    }


    /**
     * 获取 Rational 对话框的内容
     */
    private String getRationalMessage() {

        // Each text getter prefers the builder's value and falls back to a built-in Chinese
        // default when StringUtil reports the value empty.
        if (!StringUtil.isStringEmpty(permissionBuilder.rationalText)) {
            return permissionBuilder.rationalText;
        }
        return "为保证游戏正常运行，请开启相应权限，否则可能会影响游戏的正常运行。";
    }


    /**
     * 获取 Rational 对话框的标题
     */
    private String getRationalTitle() {

        if (!StringUtil.isStringEmpty(permissionBuilder.rationTitle)) {
            return permissionBuilder.rationTitle;
        }

        return "权限申请";
    }

    /**
     * 获取 Rational 对话框 Negative 按钮的文字
     */
    private String getNegativeButtonText() {
        if (!StringUtil.isStringEmpty(permissionBuilder.rationNegativeBtnText)) {
            return permissionBuilder.rationNegativeBtnText;
        }
        return "取消";
    }

    /**
     * 获取 Rational 对话框 Position 按钮的文字
     */
    private String getPositiveButtonText() {
        if (!StringUtil.isStringEmpty(permissionBuilder.rationPositionBtnText)) {
            return permissionBuilder.rationPositionBtnText;
        }
        return "去设置";
    }



    /**
     * 启动权限申请activity
     *
     * @param realIntent：挂载的启动Intent
     */
    public static void startFNGrantActivity(Activity activity, Intent realIntent, int reqCode, BaseChainTask task, Set<String> requestPermissions, PermissionControl.PermissionBuilder builder) {
        if (activity == null) return;

        try {
            // State is stored before the activity starts, since onCreate and the result handlers
            // read these statics; the increment marks this launch so an older instance's onDestroy
            // leaves the new builder in place.
            permissionBuilder = builder;
            launchCount++;
            requestCode = reqCode;
            chainTask = task;
            Intent intent = realIntent;
            // Without a caller intent, an explicit one for FNGrantActivity is built; with one, the
            // extras are added to the caller's intent.
            if (intent == null) {
                intent = new Intent();
                intent.setClass(activity, com.lanvelor.fnsdk.core.util.permission.FNGrantActivity.class);
            }
            intent.putExtra("per_request_code", reqCode);
            intent.putStringArrayListExtra("per_request_content", new ArrayList<>(requestPermissions));
            activity.startActivity(intent);
            // Zero animation resources suppress the transition for this launch.
            activity.overridePendingTransition(0, 0);

        } catch (Exception e) {
            LogUtil.exceptionLog("启动权限activity失败," + task.getTaskName(), e);

            // Any failure to launch, including errors caught as Throwable, reports a failed result
            // for the builder through PermissionControl.
            PermissionControl.UIThreadResult(false, builder);
        } catch (Throwable e) {
            LogUtil.exceptionLog("启动权限activity失败，找不到activity" + task.getTaskName(), e);

            PermissionControl.UIThreadResult(false, builder);
        }
    }


    /**
     * 处理下一个 chainTask
     */
    public void doNext() {
        // The next chain step is started before the activity finishes, and each part is skipped
        // when its reference is null.
        if (chainTask != null) {
            chainTask.nextTask();
        }
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
