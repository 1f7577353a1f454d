package com.velretia.sdk.login2;

/**
 * An animated page of the login dialog. Its page comes with the phone login (a later issue); for
 * now only the member that LoginManager uses.
 */
public class AnimatedPanel {
	public void stop() {
	}
}
