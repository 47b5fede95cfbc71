package jp.quatenex.cafe.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseUtils {

    private ResponseUtils() {
    }

    /**
     * The "result" object of an API response; a response without one throws JSONException.
     */
    public static JSONObject extractResult(JSONObject response) throws JSONException {
        return response.getJSONObject("result");
    }

    public static JSONObject extractResult(String response) throws JSONException {
        return JsonUtils.parseResultObject(response);
    }
}
