/*
 * Builds a request whose body is the JSON string set by the caller. POST is the default method,
 * and any other HttpMethod value produces a PUT. The caller's headers are copied first, then
 * Content-Type is forced, so a supplied Content-Type is replaced. setBody and setMethod must be
 * called before createRequest, which reads the current field values at that moment.
 */
package jp.quatenex.cafe.android.api.http;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import jp.quatenex.android.common.http.RequestFactory;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * JSON 형태로 POST/PUT body를 만드는 경우에 사용하는 전용 RequestBuilder.
 *
 */
public final class JsonRequestBuilder implements RequestFactory {

    private HashMap<String, String> headers;
    private String body;
    private HttpMethod method = HttpMethod.POST;

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public final void setMethod(HttpMethod method) {
        this.method = method;
    }

    @Override
	public final HttpUriRequest createRequest(String url) {
        HttpEntityEnclosingRequestBase request;

        // Only POST is tested, so PUT and any later enum value all yield HttpPut.
        if (method.equals(HttpMethod.POST)) {
            request = new HttpPost(url);
        } else {
            request = new HttpPut(url);
        }

        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                request.addHeader(key, value);
            }
        }

        // setHeader removes any Content-Type copied from the map above before setting its own.
        request.setHeader("Content-Type", "application/json; charset=UTF-8");

        try {
            request.setEntity(new StringEntity(body, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support. This catch exists only to turn
            // the checked exception into an unchecked one.
            throw new IllegalArgumentException(e);
        }
        return request;
    }
}
