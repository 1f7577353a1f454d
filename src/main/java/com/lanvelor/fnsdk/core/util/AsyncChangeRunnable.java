package com.lanvelor.fnsdk.core.util;

/**
 * Runs the change listener on the UI thread and swallows any Exception it throws.
 */
class AsyncChangeRunnable implements Runnable
{
	final AsyncChangeThread downloader;

	AsyncChangeRunnable(AsyncChangeThread downloader)
	{
		this.downloader = downloader;
	}

	@Override
	public void run() 
	{
		// Checked again because the listener may be cleared before this runs.
		if(null != downloader.info.asyncChangeListener)
		{
			try {
				downloader.info.asyncChangeListener.onAsyncChange();
			} catch (Exception e) {
			}
		}
	}
}
