/*
 * Listener handed to DialogFactory.create, keeping a reference to the RealNameDialog it serves.
 */
package com.lanvelor.fn.common.realname.core.dialog;

class DialogEventListener implements DialogFactory.Listener {
    final RealNameDialog dialog;

    DialogEventListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDialogEvent() {
    }
}
