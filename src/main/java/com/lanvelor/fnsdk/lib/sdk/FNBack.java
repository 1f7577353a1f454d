package com.lanvelor.fnsdk.lib.sdk;

/**
 * The game's callback for an FNSDK call; see FNCode for ret.
 */
public interface FNBack {

    void onBack(int ret, String msg, FNParam param);
}
