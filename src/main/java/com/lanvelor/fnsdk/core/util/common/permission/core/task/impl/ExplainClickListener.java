/*
 * Button handler for ExplainReasonTask's dialog: agreeing continues the chain, and refusing ends
 * it at once.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.content.DialogInterface;

class ExplainClickListener implements DialogInterface.OnClickListener {

    final ExplainReasonTask task;
    final boolean agree;

    ExplainClickListener(ExplainReasonTask task, boolean agree) {
        this.task = task;
        this.agree = agree;
    }

    /**
     * 拒绝说明时不发起申请，未同意的权限保留在 denied 中
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // finish skips every later link, so no request is ever made.
        if (agree) {
            task.nextTask();
        } else {
            task.finish();
        }
    }
}
