package com.lanvelor.fnsdk.core.util;

/**
 * The SDK's dialogs: the back key goes to the dialog's handler when it has one.
 */
class SdkDialog {

    interface BackPressHandler {
        void onBackPress();
    }
}
