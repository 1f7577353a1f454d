/*
 * Runs the info's change listener on whichever thread it is posted to, ignoring any exception the
 * listener throws.
 */
package com.lanvelor.fnsdk.core.util;

class AsyncChangeRunnable implements Runnable
{
	final AsyncChangeThread thread;

	AsyncChangeRunnable(AsyncChangeThread thread)
	{
		this.thread = thread;
	}

	@Override
	public void run() 
	{
		if(null != thread.info.asyncChangeListener)
		{
			try {
				thread.info.asyncChangeListener.onAsyncChange();
			} catch (Exception e) {
			}
		}
	}
}
