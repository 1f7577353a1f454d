/*
 * Positive button of the grant rationale dialog: it opens the owner's app details page, and only
 * if that page fails to open does it advance the chain at once; otherwise the owner's onResume
 * continues later.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.activity;

import android.content.DialogInterface;

class GrantSettingsClickListener implements DialogInterface.OnClickListener {

    final FNGrantActivityImpl owner;

    GrantSettingsClickListener(FNGrantActivityImpl grantImpl) {
        owner = grantImpl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //进入APP自己的设置界面
        FNGrantActivityImpl.settingsPending = owner.openAppDetailsSettings(owner.mActivity);
        if (!FNGrantActivityImpl.settingsPending) {
            owner.doNext();
        }
    }
}
