/*
 * Ordered list of form parameters built from name and value strings; put appends a
 * BasicNameValuePair and returns the same list for chaining, e.g. new NameValueList("a",
 * "1").put("b", "2") holds two pairs in that order.
 */
package jp.quatenex.line.android.sdk.http;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * NameValuePair キーアンドペアの配列です。
 *
 */
public final class NameValueList extends ArrayList<NameValuePair> {

    public NameValueList() {
        super();
    }

    /**
     * 初期容量 3 で生成します。引数は使用しません。
     */
    public NameValueList(final byte ignored) {
        super(3);
    }

    public NameValueList(final String name, final String value) {
        super();
        this.addPair(name, value);
    }

    private void addPair(final String name, final String value) {
        this.add(new BasicNameValuePair(name, value));
    }

    public final NameValueList put(final String name, final String value) {
        this.addPair(name, value);
        return this;
    }
}
