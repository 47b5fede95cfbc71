package jp.quatenex.cafe.android.api.http;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.CancelledException;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.exception.NotModifiedException;

/**
 * JSON 데이터인 result: 의 결과를 String 단위로 처리하는 경우에 사용한다.
 *
 * 예시 : { "errorCode" : 0, "errorMessage" : "", result: { "test-field" : "test-value" } }
 */
public abstract class JsonResponseParser<T> implements ResponseParser<T> {

	private static final TagLogger logger = new TagLogger("JSONParser");

	/**
	 * setStream always throws, so HttpApiClient sends these parsers down the executeJson path,
	 * which uses setJson.
	 */
	private String json;

	@Override
	public final void setStream(InputStream stream) {
		throw new IllegalStateException("Json built-in parser does not suppert this method");
	}

	@Override
	public final void setJson(String json) {
		this.json = json;
	}

	@Override
	public final void parseResponse() {
		try {
			// A body that is not a JSON object throws ApiException.
			JSONObject result = new JSONObject(json);

			// errorCode를 처리한다
			if (!result.isNull("errorCode") && result.optInt("errorCode", -1) != 0) {
				logger.debug("errorResult=" + result.toString());
				ApiError error = ApiError.fromJson(result);
				if (error.isAuthError()) {
					throw new CancelledException();
				}
				if (error.isNotFound() || error.isAccessDenied()) {
					throw new NotModifiedException(Integer.toString(error.errorCode));
				}
				throw new HttpStatusException(error.errorMessage, error.errorCode);
			}

			// result를 처리한다
			if (!result.isNull("result")) {
				// Only a scalar result reaches onResultString. Objects and arrays are left to
				// subclasses.
				Object resultObject = result.get("result");
				if (resultObject instanceof JSONObject) {
					JSONObject jsonObject = result.getJSONObject("result");
				} else if (resultObject instanceof JSONArray) {
					// 일단 무시, 자식 클래스가 필요하다면 처리.
				} else {
					String simpleResult = result.getString("result");
					onResultString(simpleResult);
				}
			} else if (!result.isNull("responseData")) {
				// 무시. 자식 쪽에서 처리
			} else {
				// 무시. 아무것도 없는 경우 있음.
			}
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	/**
	 * "result" 값이 오브젝트나 배열이 아닌 단순 값일 때 호출된다. 필요하면 오버라이드해서 사용한다.
	 *
	 * @param resultString
	 */
	protected void onResultString(String resultString) {

	}
}
