/*
 * Builds a GET URL from a base address plus query parameters, and fetches the response body as
 * text with the Apache HTTP client. Parameters are appended in call order and sent only when
 * execute runs.
 */
package jp.quatenex.common.android.versioninfo.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class VersionRequest {
    private String baseUrl;
    private String params = "";

    public VersionRequest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final void addParam(String key, String value) {
        // The first parameter opens the query with ? and later ones join with &. Keys and values
        // are appended without URL encoding.
        String separator = params.length() == 0 ? "?" : "&";
        params += separator + key + "=" + value;
    }

    public final String execute() throws IOException {
        String result = null;

        if (baseUrl != null) {
            // Only spaces are replaced, with +, across the whole URL. For example, base?appId=a
            // b&lang=ja becomes base?appId=a+b&lang=ja.
            String url = (baseUrl + params).replaceAll(" ", "+");
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                // Any status other than 200 leaves result null, as does a null base URL.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity;
                    entity = response.getEntity();
                    result = EntityUtils.toString(entity, "UTF8");
                    entity.consumeContent();
                }
            } finally {
                // This runs whether the request succeeds or throws, releasing the client's
                // connections. An IOException still reaches the caller.
                httpclient.getConnectionManager().shutdown();
            }
        }
        return result;
    }
}
