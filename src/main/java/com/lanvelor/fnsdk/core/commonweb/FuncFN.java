/*
 * Exposes the SDK's functions to the web layer: invoke wraps the raw parameter string in an
 * FNParam and routes the result through FNCallbackAdapter, while isSupport defers to FNSDK.
 */
package com.lanvelor.fnsdk.core.commonweb;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

public class FuncFN implements FNJSLib.FuncWrapper {

    @Override
    public void invoke(String func, String params, FNJSLib.Callback callback) {
    	FNSDK.invoke(func, new FNParam(params), new FNCallbackAdapter(this, callback));
    }

    @Override
    public boolean isSupport(String name) {
        return FNSDK.isSupport(name);
    }

}
