package com.lanvelor.fnsdk.core.share;

/**
 * Outcome of one share.
 */
public interface FNShareListener {

    void onSucceed(FNShareItem item);

    void onFail(FNShareItem item, String msg);
}
