/*
 * Runs on the main thread after notifyPendingRequests and asks each requester parked by
 * SettingsDialog to recheck its permissions. It then empties the static list so a later run does
 * not repeat the same rechecks.
 */
package com.velretia.sdk.grant;

import java.util.Iterator;

final class ResumeRequestsTask implements Runnable {
    public void run() {
        if (PermissionRequester.pendingRequesters != null) {
            for (Iterator it = PermissionRequester.pendingRequesters.iterator(); it.hasNext();) {
                PermissionRequester requester = (PermissionRequester) it.next();
                requester.onResultsReceived();
            }

            PermissionRequester.pendingRequesters.clear();
        }
    }
}
