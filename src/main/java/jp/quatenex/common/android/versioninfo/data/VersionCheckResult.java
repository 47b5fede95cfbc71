package jp.quatenex.common.android.versioninfo.data;

/**
 * result of the version check request
 */
public final class VersionCheckResult {

	/**
	 * result code
	 */
	public ResultCode code = ResultCode.SUCCESS;

	/**
	 * message is returned when some errors occurred. message is empty string if
	 * no error.
	 */
	public String message = "";

	@Override
	public final String toString() {
		// Log form, e.g. "FAIL_NETWORK Network error.".
		return code + " " + message;
	}
}
