/*
 * Result callback used by init, login, logout, pay, checkUpdate and the exit dialog.
 */
package com.velretia.sdk;

import android.os.Bundle;

public interface SdkListener {
    void onSuccess(Bundle bundle);

    void onFailure(int errorCode, String errorMsg);

    void onCancel();
}
