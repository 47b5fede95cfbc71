package jp.quatenex.common.android.versioninfo.data;

/**
 * onResult is invoked on the VersionCheckThread, not the thread that called startRequest.
 */
public interface VersionInfoCallback {

	/**
	 * This is called when requests are completed or failed
	 * 
	 * @param result
	 * @param info
	 */
	void onResult(VersionCheckResult result, VersionInfoImpl info);
}
