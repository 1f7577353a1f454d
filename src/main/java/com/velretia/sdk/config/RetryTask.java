/*
 * Timer task that reruns the owner's fetchConfig on the Timer thread with the callback's stored
 * context.
 */
package com.velretia.sdk.config;

import java.util.TimerTask;

class RetryTask extends TimerTask {
	final ConfigFetchCallback owner;
	
	RetryTask(ConfigFetchCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.fetchConfig(owner.context);
	}

}
