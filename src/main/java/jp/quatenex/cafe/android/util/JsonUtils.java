package jp.quatenex.cafe.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "result" field of JSON responses.
 */
public final class JsonUtils {

    /**
     * Returns the "result" field as a {@link JSONObject}.
     * @param json JSON text
     * @return parsed JSON value
     * @throws JSONException
     */
    public static JSONObject parseResultObject(final String json) throws JSONException {
        // Throws JSONException when the text is not valid JSON or "result" is missing or is not an
        // object.
        JSONObject result = new JSONObject(json);
        return result.getJSONObject("result");
    }

    /**
     * Returns the "result" field as a boolean.
     * @param json JSON text
     * @return parsed JSON value
     * @throws JSONException
     */
    public static boolean parseResultBoolean(final String json) throws JSONException {
        JSONObject result = new JSONObject(json);
        // With org.json, getBoolean also accepts the strings "true" and "false".
        return result.getBoolean("result");
    }
}
