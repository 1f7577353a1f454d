/*
 * Runs on the main thread to deliver a one-time all-granted result, then clears the requester's
 * callback so any later AllGrantedTask or DeniedTask for it does nothing.
 */
package com.velretia.sdk.grant;

class AllGrantedTask implements Runnable {
    final PermissionRequester requester;

    AllGrantedTask(PermissionRequester requester) {
        this.requester = requester;
    }

    public void run() {
        if (requester.callback != null) {
            requester.callback.onAllGranted();
            requester.callback = null;
        }
    }
}
