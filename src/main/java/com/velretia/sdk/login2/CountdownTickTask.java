/*
 * Runs on the UI thread through View.post. A null timer means the countdown was cancelled, so the
 * label is left alone.
 */
package com.velretia.sdk.login2;

class CountdownTickTask extends  Thread {
	final int remaining;
	final CountdownTask task;
	CountdownTickTask(CountdownTask task,int remaining) {
		this.task=task;
		this.remaining=remaining;
	}
	
	@Override
	public void run() {
		if (task.owner.timer != null) { 
			task.owner.sendButton.setText("重新发送(" + remaining + ")");
			}
		}
}
