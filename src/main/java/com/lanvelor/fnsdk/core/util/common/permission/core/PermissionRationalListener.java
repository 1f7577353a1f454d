/*
 * Default rationale listener, which PermissionEntry.checkPermission installs when neither title
 * nor text is given. It shows a PermissionGrantDialog with fixed texts and wires its buttons to
 * the listeners passed in.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.app.Activity;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.util.common.permission.listener.IRationalListener;

import java.util.List;

final class PermissionRationalListener implements IRationalListener {

    @Override
    public void onShowRationalDialog(Activity context, DialogInterface.OnClickListener gotoSettingListener,
                                     DialogInterface.OnClickListener cancelListener, List<String> permissions) {
        PermissionGrantDialog permissionDialog;
        // Note the order: the dialog takes the cancel listener before the go-to-settings listener,
        // the reverse of this method's parameters.
        permissionDialog = new PermissionGrantDialog(this, context, cancelListener, gotoSettingListener);
        // The texts are fixed and do not depend on the permissions list.
        permissionDialog.title("\u6743\u9650\u7533\u8bf7")
                .message("\u4e3a\u4fdd\u8bc1\u6e38\u620f\u6b63\u5e38\u8fd0\u884c\uff0c\u8bf7\u5f00\u542f\u76f8\u5e94\u6743\u9650\uff0c\u5426\u5219\u53ef\u80fd\u4f1a\u5f71\u54cd\u6e38\u620f\u7684\u6b63\u5e38\u8fd0\u884c\u3002")
                .btnCancel("\u53d6\u6d88")
                .btnOk("\u53bb\u8bbe\u7f6e")
                .show();
    }
}
