/*
 * Bridges SDK results back to a web JavaScript callback: onBack passes the code and message
 * through unchanged and serialises the parameters to JSON, sending an empty string when no
 * parameters arrive.
 */
package com.lanvelor.fnsdk.core.commonweb;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class FNCallbackAdapter implements FNBack {

    final FuncFN owner;
    final FNJSLib.Callback callback;

    FNCallbackAdapter(FuncFN owner, FNJSLib.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onBack(int code, String msg, FNParam params) {
    	if (callback != null) {
            callback.onResult(code, msg, (params == null) ? "" : params.toJson());
        }
    }
}
