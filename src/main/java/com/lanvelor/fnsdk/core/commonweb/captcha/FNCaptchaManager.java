/*
 * Singleton entry point for captcha work. init sets up the common web manager and registers a
 * FuncFN so web pages can call SDK functions. showCaptcha and closeCaptcha post dialog tasks onto
 * the activity's UI thread, and the remaining methods delegate to an FNCaptchaProvider.
 */
package com.lanvelor.fnsdk.core.commonweb.captcha;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.commonweb.FuncFN;

public class FNCaptchaManager {

	/**
	 * Static, so every init call registers the same wrapper with the web manager.
	 */
	private static FuncFN funcWrapper = new FuncFN();
	FNCaptchaProvider captchaProvider;
	
	private FNCaptchaManager() {
		captchaProvider = new FNCaptchaProvider();
	}

	/**
	 * 单例模式--枚举来实现
	 */
	public static FNCaptchaManager getInstance() {
		return Holder.INSTANCE.getInstance();
	}

	/**
	 * The enum holder creates the single manager when the enum class is initialised, which the JVM
	 * does once and thread-safely on the first getInstance call.
	 */
	private enum Holder {
		INSTANCE;
		private FNCaptchaManager manager;

		private Holder() {
			manager = new FNCaptchaManager();
		}

		public FNCaptchaManager getInstance() {
			return manager;
		}
	}

	public void init(Context context, int orientation) {
		com.lanvelor.common.fn.web.base.CommonWebManager.getInstance().init(context, orientation);
		com.lanvelor.common.fn.web.base.CommonWebManager.getInstance().setFuncWrapper(funcWrapper);
	}

	public void showCaptcha(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		activity.runOnUiThread(new ShowCaptchaTask(this, activity, params, listener));
	}

	public void closeCaptcha(Activity activity) {
		activity.runOnUiThread(new CloseCaptchaTask(this));
	}

	// sdk 代理接口
	public void userJudge(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		captchaProvider.userJudge(activity, params, listener);
	}

	public void captchaSecondVerify(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		captchaProvider.captchaSecondVerify(activity, params, listener);
	}

}
