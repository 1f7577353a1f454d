/*
 * Runs on the main thread to deliver a one-time denied result, then clears the requester's
 * callback so any later DeniedTask or AllGrantedTask for it does nothing.
 */
package com.velretia.sdk.grant;

class DeniedTask implements Runnable {
    final PermissionRequester requester;

    DeniedTask(PermissionRequester requester) {
        this.requester = requester;
    }

    public void run() {
        if (requester.callback != null) {
            requester.callback.onAnyDenied();
            requester.callback = null;
        }
    }
}
