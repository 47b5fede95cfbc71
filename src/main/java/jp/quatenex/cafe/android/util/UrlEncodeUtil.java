/*
 * Percent-encodes a string as UTF-8 and writes spaces as "%20" instead of "+". Input that
 * CafeTextUtils.isBlank accepts returns null.
 */
package jp.quatenex.cafe.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlEncodeUtil {
    public static String urlEncode(String in) {
        String out = null;
        if (!CafeTextUtils.isBlank(in)) {
            try {
                out = URLEncoder.encode(in, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // URLEncoder has already turned a literal "+" into "%2B", so this only affects spaces:
            // "a b+c" becomes "a%20b%2Bc".
            out = out.replaceAll("[+]", "%20");
        }
        return out;
    }
}
