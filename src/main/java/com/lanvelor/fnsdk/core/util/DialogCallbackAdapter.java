/*
 * Lets a BackPressDialog forward its back key to the template's handleBackPress method.
 */
package com.lanvelor.fnsdk.core.util;

class DialogCallbackAdapter implements SdkDialog.BackPressHandler {
    final SdkDialogTemplate template;

    DialogCallbackAdapter(SdkDialogTemplate template) {
        this.template = template;
    }

    @Override
    public void onBackPress() {
        this.template.handleBackPress();
    }
}
