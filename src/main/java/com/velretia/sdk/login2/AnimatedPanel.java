package com.velretia.sdk.login2;

/**
 * LoginManager's captchaPage: it declares the page and stops it on cancel, but never creates one
 * (its captcha page is not in this code), so there is no animation to stop.
 */
public class AnimatedPanel {
	/**
	 * Does nothing, so it may be called any number of times.
	 */
	public void stop() {
	}
}
