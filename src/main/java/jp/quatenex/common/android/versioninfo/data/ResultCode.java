package jp.quatenex.common.android.versioninfo.data;

/**
 * fetchVersionInfo pairs every failure code with a non-empty message.
 */
public enum ResultCode {
	/**
	 * Version info was read successfully
	 */
	SUCCESS,
	
	/**
	 * Whenever network error occur
	 */
	FAIL_NETWORK,
	
	/**
	 * When the server returned an error message or a response that could
	 * not be parsed
	 */
	FAIL_SERVER_ERROR,
	
	/**
	 * Client error
	 */
	FAIL_ETC
}
