/*
 * Runs on the UI thread after the last countdown tick and puts the send button into the resend
 * state.
 */
package com.velretia.sdk.login2;

class ResetSendButtonTask extends Thread {
		final CountdownTask task;
		ResetSendButtonTask(CountdownTask task){
			this.task=task;
		}
		@Override
		public void run() {
			task.owner.setState(SmsCodeInputView.STATE_RESEND);
		}
	}
