/*
 * Singleton front for the policy web features. Calls are first offered to a PopWebInvokeImpl built
 * around a shared PolicyInfoConfig, and the boolean result tells callers whether the invoker took
 * the call. Both invoke and isSurportFunc log the names that were taken and turn any exception
 * into false. The privacy entry and the login extension are passed into that config and invoker,
 * and showWebViewByUrl opens a PolicyWebManager page directly.
 */
package com.lanvelor.fnsdk.core.commonweb.policy;

import android.app.Activity;

import com.lanvelor.common.fn.web.PolicyWebManager;
import com.lanvelor.common.fn.web.policy.PolicyWebConfig;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.commonweb.popweb.PopWebInvokeImpl;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * 底包统一拦截管理类
 */
public class FNPolicyManager {

    private PolicyInfoConfig policyInfoConfig;
    private PopWebInvokeImpl popWebInvoke;

    private FNPolicyManager() {
        policyInfoConfig = new PolicyInfoConfig();
        // The invoker holds this same config object; setUerPrivacyEntry updates the config and
        // then hands it to the invoker again.
        popWebInvoke = new PopWebInvokeImpl(policyInfoConfig);
    }

    /**
     *  单例
     */
    public static FNPolicyManager getInstance() {
        return Holder.INSTANCE.getInstance();
    }

    private enum Holder {
        INSTANCE;
        private FNPolicyManager manager;

        private Holder() {
            manager = new FNPolicyManager();
        }

        public FNPolicyManager getInstance() {
            return manager;
        }
    }

    //调用invoke
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        boolean flag = false;
        try {
            flag = popWebInvoke.invoke(activity, func, params, listener);
            if (flag) {
                LogUtil.i(" 底包拦截部分PoWeb invoke接口：" + func);
            }
        } catch (Exception e) {
            // After the stack trace is printed, the false default is returned, which is the same
            // answer as for a function the invoker did not take.
            e.printStackTrace();
        }
        return flag;
    }

    public boolean isSurportFunc(String func) {
        boolean flag = false;
        try {
            flag = popWebInvoke.isSurportFunc(func);
            if (flag) {
                LogUtil.i("底包支持部分PoWeb isSurportFunc接口 ：" + func);
            }
        } catch (Exception e) {}
        return flag;
    }

    public void setUerPrivacyEntry(UerPrivacyEntry uerPrivacyEntry) {
        if (policyInfoConfig != null) {
            policyInfoConfig.setUerPrivacyEntry(uerPrivacyEntry);
        }
        if (popWebInvoke != null) {
            popWebInvoke.setPolicyInfoConfig(policyInfoConfig);
        }
    }

    public void setLoginExt(String loginExt) {
        popWebInvoke.parseLoginExt(loginExt);
    }

    public void showWebViewByUrl(Activity act, String url, boolean showCloseBtn) {
        // Each call builds a new config that carries only the URL and the close-button flag; every
        // other PolicyWebConfig field keeps its default.
        PolicyWebConfig webConfig = new PolicyWebConfig();
        webConfig.url = url;
        webConfig.showCloseBtn = showCloseBtn;
        PolicyWebManager.getInstance().showWebView(act, webConfig);
    }

}
