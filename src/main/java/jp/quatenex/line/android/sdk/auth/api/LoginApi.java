/*
 * Makes the blocking HTTP calls of the login flow against the API host from ServerConfig. It
 * fetches a one-time password for a channel, trades a request token plus that password for an
 * access token, and logs out with a channel token. The two POST calls share postForJson, while
 * logout sends a DELETE through a one-off DefaultHttpClient. Each method throws RuntimeException
 * on an unusable reply, so callers run them on background threads and catch Exception as well as
 * IOException.
 */
package jp.quatenex.line.android.sdk.auth.api;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import jp.quatenex.line.android.sdk.LineSdk;
import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.info.OtpData;
import jp.quatenex.line.android.sdk.http.NameValueList;
import jp.quatenex.line.android.sdk.http.SdkLogger;
import jp.quatenex.line.android.sdk.http.SimpleHttpClient;
import jp.quatenex.android.base.util.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginApi {

    private static final SdkLogger LOG = LineSdk.log;

    /**
     * Posts channelId and reads otp and otpId from the reply. getString throws JSONException if
     * either key is absent, and an empty value raises RuntimeException rather than returning a
     * half-filled OtpData.
     */
    public static OtpData requestOtp(String channelId) throws IOException, JSONException {

        String url = ServerConfig.getApiHost() + "/v1/oauth/otp";
        LOG.verbose("[LoginAPIs] requestOTP() : url=" + url);
        NameValueList params = new NameValueList("channelId", channelId);
        JSONObject response = postForJson(url, params);
        String otp = response.getString("otp");
        String otpId = response.getString("otpId");
        if (StringUtils.isNotEmpty(otp) && StringUtils.isNotEmpty(otpId)) {
            return new OtpData(otp, otpId);
        } else {
            throw new RuntimeException("illegal response : " + response);
        }
    }

    /**
     * Posts channelId, requestToken and otp, then copies mid, accessToken, expire and refreshToken
     * into a new LineAuth. isValid decides whether that auth is returned or a RuntimeException
     * carrying the raw response is thrown.
     */
    public static LineAuth requestAccessToken(final String channelId, final String requestToken,
            final String otp) throws IOException, JSONException {
        String url = ServerConfig.getApiHost() + "/v1/oauth/accessToken";
        // Logging is gated on the DEBUG level of the LineSDK tag, although the message is written
        // at verbose level.
        if (Log.isLoggable("LineSDK", Log.DEBUG)) {
            Log.v("LineSDK", "[LoginAPIs] requestAccessToken() : url=" + url);
        }
        NameValueList params = new NameValueList().put("channelId", channelId)
                .put("requestToken", requestToken).put("otp", otp);
        if (Log.isLoggable("LineSDK", Log.DEBUG)) {
            Log.v("LineSDK", "[LoginAPIs] requestAccessToken() : channelId=" + channelId);
        }
        JSONObject response = postForJson(url, params);
        LineAuth auth = new LineAuth();
        auth.setMid(response.getString("mid"));
        auth.setAccessToken(response.getString("accessToken"));
        auth.setExpire(response.getLong("expire"));
        auth.setRefreshToken(response.getString("refreshToken"));
        if (auth.isValid()) {
            return auth;
        } else {
            throw new RuntimeException("illegal response : " + response);
        }
    }

    /**
     * Sends the token in the X-Line-ChannelToken header. Returns true only when the result field
     * equals OK, ignoring case; otherwise it throws, so it never returns false.
     */
    @SuppressWarnings("deprecation")
    public static boolean logout(String channelToken) throws IOException, JSONException {
        String url = ServerConfig.getApiHost() + "/v1/oauth/logout";
        LOG.verbose("[LoginAPIs] logout() : url=" + url);
        HttpDelete request = new HttpDelete(url);
        request.setHeader("X-Line-ChannelToken", channelToken);
        DefaultHttpClient client = new DefaultHttpClient();
        JSONObject response;
        try {
            BasicResponseHandler handler = new BasicResponseHandler();
            // BasicResponseHandler throws for status codes of 300 and above, and that exception
            // reaches callers as an IOException.
            String responseStr = client.execute(request, handler);
            response = new JSONObject(responseStr);
        } finally {
            // Shutting down the connection manager in finally releases the client's connections
            // even when execute or JSON parsing fails.
            client.getConnectionManager().shutdown();
        }
        LOG.verbose("[LoginAPIs] logout() : response=" + response.toString());
        String result = response.getString("result");
        if (result.equalsIgnoreCase("OK")) {
            return true;
        } else {
            throw new RuntimeException("illegal response : " + response);
        }
    }

    /**
     * Opens a fresh SimpleHttpClient for each POST and closes it whether or not the body parses as
     * JSON.
     */
    private static JSONObject postForJson(String url, List<NameValuePair> params)
            throws JSONException{
        SimpleHttpClient client = new SimpleHttpClient("");
        try {
            return new JSONObject(client.post(url, params));
        } finally {
            client.close();
        }
    }

}
