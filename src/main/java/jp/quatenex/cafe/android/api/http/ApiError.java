package jp.quatenex.cafe.android.api.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API call 수행 중 발생한 에러 정보를 담고 있는 객체.
 */
public final class ApiError {

	public int errorCode;
	public String errorMessage;

	/**
	 * JSONObject를 이용해 ApiError 객체를 만든다.
	 *
	 * @param result
	 * @throws JSONException
	 */
	public static ApiError fromJson(JSONObject result) throws JSONException {
		ApiError error = new ApiError();

		// getInt and getString throw JSONException when a key is missing, so both fields must be
		// present.
		error.errorCode = result.getInt("errorCode");
		error.errorMessage = result.getString("errorMessage");

		return error;
	}

	public final boolean isAuthError() {
		// The parsers map this code to CancelledException and the two codes below to
		// NotModifiedException.
		return errorCode == 401;
	}

	public final boolean isNotFound() {
		return errorCode == 150101;
	}

	public final boolean isAccessDenied() {
		return errorCode == 150401;
	}

	@Override
	public final String toString() {
		return String.format("code=%s, message=%s", errorCode, errorMessage);
	}

}
