package com.lanvelor.fnsdk.core.util;

/**
 * A dialog of the SDK that decides itself what the back key does.
 */
abstract class SdkDialogTemplate {

    /**
     * Each subclass must supply this, because there is no default.
     */
    abstract void handleBackPress();
}
