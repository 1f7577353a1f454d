package com.velretia.sdk.account;

/**
 * A row of the account table. Sorted by time, newest first; rows of the same time are told apart
 * by suid.
 */
class AccountRecord implements Comparable<AccountRecord> {
    long id;
    String suid;
    String username;
    String autoStr;
    String accessToken;
    String isTempAccount;
    String timestamp;
    String password;
    String deviceId;
    String packageName;
    String checksum;

    AccountRecord() {
    }

    AccountRecord(AccountRecord o) {
        id = o.id;
        suid = o.suid;
        username = o.username;
        autoStr = o.autoStr;
        accessToken = o.accessToken;
        isTempAccount = o.isTempAccount;
        timestamp = o.timestamp;
        password = o.password;
        deviceId = o.deviceId;
        packageName = o.packageName;
        checksum = o.checksum;
    }

    private long time() {
        try {
            return Long.parseLong(timestamp);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int compareTo(AccountRecord o) {
        int c = Long.compare(o.time(), time());
        return c != 0 ? c : String.valueOf(suid).compareTo(String.valueOf(o.suid));
    }
}
