/*
 * Runs one version check on a background thread and hands the outcome to a callback that can be
 * swapped while the request is in flight. run() fetches into its own info object through
 * VersionInfoLoader.fetchVersionInfo, then, holding this thread's lock, delivers to whatever
 * callback is current, clears it and sets finished. replaceCallback takes the same lock, so a new
 * callback either lands before delivery or is refused.
 */
package jp.quatenex.common.android.versioninfo.data;

import jp.quatenex.common.android.versioninfo.message.MessageProvider;

public final class VersionCheckThread extends Thread {

	private VersionInfoCallback callback = null;

	private VersionInfoImpl info = new VersionInfoImpl();

	private boolean finished = false;
	
	private String hostUrl;
	
	private String appId;
	
	private String language;
	
	public VersionCheckThread(
			VersionInfoCallback callback, String hostUrl, String appId, 
			String language) {
		this.callback = callback;
		this.hostUrl = hostUrl;
		this.appId =appId;
		this.language = language;
	}

	/**
	 * Replaces the callback if the request has not finished yet.
	 * 
	 * @param callback
	 * @return true if the callback was replaced
	 */
	public final synchronized boolean replaceCallback(
			VersionInfoCallback callback) {

		boolean replaced = false;

		// Once finished is set, the result has already gone out, so a late callback is refused and
		// the caller must start a new thread.
		if (finished == false) {
			this.callback = callback;
			replaced = true;
		}

		return replaced;
	}

	@Override
	public final void run() {

		super.run();

		VersionCheckResult result = 
			VersionInfoLoader.fetchVersionInfo(info, 
					appId, hostUrl, language);		

		// onResult runs on this background thread while the lock is held, so a concurrent
		// replaceCallback blocks until the callback returns.
		synchronized (this) {
			if (callback != null) {
				MessageProvider.LOGGER.log("Receive response : " 
						+ result + "\n" + info);
				callback.onResult(result, info);
			}
			// Clearing the callback and setting finished together makes delivery happen at most
			// once.
			callback = null;
			finished = true;
		}
	}	
}
