package jp.quatenex.cafe.android.util;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Builds the query part of an API path from name/value pairs: [a=1, q=x%20y] gives "?a=1&q=x%20y",
 * values as their callers encoded them, in list order. An empty or null list gives "".
 */
public final class QueryStringBuilder {

    private QueryStringBuilder() {
    }

    public static String build(List<NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        for (NameValuePair param : params) {
            query.append(query.length() == 0 ? '?' : '&').append(param.getName());
            if (param.getValue() != null) {
                query.append('=').append(param.getValue());
            }
        }
        return query.toString();
    }

    public static String toQueryString(List<NameValuePair> params) {
        return build(params);
    }
}
