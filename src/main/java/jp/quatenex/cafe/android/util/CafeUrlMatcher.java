package jp.quatenex.cafe.android.util;

import android.text.TextUtils;

import java.util.Locale;

import jp.quatenex.cafe.android.AppConfig;

/**
 * Check the source URL of the Cafe.
 */
public final class CafeUrlMatcher {

    /**
     * This is read once at class load, so it uses AppConfig.serviceUrl as it was at that moment.
     */
    private static final String cafeUrlPrefix;

    static {
        // The service URL followed by "/".
        cafeUrlPrefix = AppConfig.serviceUrl + "/";
    }

    public static boolean startsWithCafeUrl(String url) {
        // Null or empty input gives false. Only the input is lower-cased (Locale.US), and the
        // prefix is compared as stored.
        return TextUtils.isEmpty(url) ? false : url.toLowerCase(Locale.US).startsWith(cafeUrlPrefix);
    }

}
