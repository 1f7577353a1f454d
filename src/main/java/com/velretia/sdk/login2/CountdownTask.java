/*
 * Timer job that runs once a second off the UI thread. It counts ticks and posts to the send
 * button either the remaining-seconds label or, once tick reaches duration, the reset to the
 * resend state.
 */
package com.velretia.sdk.login2;

import java.util.TimerTask;

class CountdownTask extends  TimerTask{
		int tick=0;
		final int duration;
		final SmsCodeInputView owner;
		CountdownTask(SmsCodeInputView owner,int duration){
			this.owner=owner;
			this.duration=duration;
		}
		@Override
		public void run() {
			tick++;
			if(tick>=duration){
				owner.cancelTimers();
				owner.sendButton.post(new ResetSendButtonTask(this));
			}else{
				owner.sendButton.post(new CountdownTickTask(this, duration - tick));
			}
		}
	}
