package jp.quatenex.cafe.android.util;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Builds the query part of an API path from name/value pairs: [a=1, q=x y] gives "?a=1&q=x+y",
 * values encoded as UTF-8, in list order. An empty or null list gives "".
 */
public final class QueryStringBuilder {

    private QueryStringBuilder() {
    }

    public static String build(List<NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        return "?" + URLEncodedUtils.format(params, "UTF-8");
    }

    public static String toQueryString(List<NameValuePair> params) {
        return build(params);
    }
}
