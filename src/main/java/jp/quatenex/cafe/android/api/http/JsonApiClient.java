/*
 * Sends a JSON object or array as the body of a POST or PUT and returns the raw response body. One
 * JsonRequestBuilder is kept on the instance, and each public method sets its HTTP method before
 * sendJson fills in headers and body. Each call opens a new SimpleHttpClient and reads the reply
 * through ErrorCheckingResponseParser, so a nonzero errorCode arrives as an exception instead of a
 * string.
 */
package jp.quatenex.cafe.android.api.http;

import java.util.HashMap;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.common.android.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON body를 POST/PUT으로 보내는 API 호출에 사용한다.
 */
public final class JsonApiClient {
    private static final TagLogger logger = new TagLogger("HandyHttpClient");

    protected JsonRequestBuilder requestBuilder = new JsonRequestBuilder();

    private HashMap<String, String> headers = new HashMap<String, String>();
    private boolean useDevServer = false;

    public final String postJson(String subUrl, JSONObject job) {
        // sendJson never sets the method, so it must be chosen here first.
        requestBuilder.setMethod(HttpMethod.POST);
        return sendJson(subUrl, job.toString());
    }

    public final String putJson(String subUrl, JSONObject job) {
        requestBuilder.setMethod(HttpMethod.PUT);
        return sendJson(subUrl, job.toString());
    }

    public final String putJsonArray(String subUrl, JSONArray jArr) {
        requestBuilder.setMethod(HttpMethod.PUT);
        return sendJson(subUrl, jArr.toString());
    }

    public final void setHeaders(HashMap<String, String> headers) {
        // The map is stored by reference, so the fixed headers added in sendJson are written into
        // the caller's map.
        this.headers = headers;
    }

    public final void setUseDevServer(boolean useDevServer) {
        this.useDevServer = useDevServer;
    }

    private String sendJson(String subUrl, String jsonStr) {
        SimpleHttpClient client = new SimpleHttpClient();
        logger.debug(String.format("getJsonString (subUrl : %s, jsonStr : %s)", subUrl, jsonStr));
        // put replaces any caller value for these three keys.
        headers.put("Accept", "application/json");
		headers.put("x-client-id", "YOUR_CLIENT_ID");
        headers.put("Accept-Encoding", "gzip");
        requestBuilder.setHeaders(headers);
        requestBuilder.setBody(jsonStr);
        client.setRequestFactory(requestBuilder);
        if (LoginManager.isLoggedIn()) {
            client.setCookieStore(LoginManager.getCookieStore());
        }
        ErrorCheckingResponseParser responseParser = new ErrorCheckingResponseParser(client);
        // The base URL and subUrl are joined with no separator, so subUrl must begin with whatever
        // the base URL lacks.
        final String baseUrl = useDevServer ? AppConfig.baseSecureUrl : AppConfig.baseUrl;
        return responseParser.getJsonString(baseUrl + subUrl);
    }
}
