package jp.quatenex.cafe.android.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The URL patterns that the text linkifier looks for.
 */
final class LinkPatterns {

    /** Web addresses, with or without a scheme (as Android's own linkify finds them). */
    static final Pattern webUrlPattern = Patterns.WEB_URL;

    /** Addresses written with one of the default schemes, up to the next white space. */
    static final Pattern urlPattern = Pattern.compile("(?i)(?:http|https|rtsp)://[^\\s]+");

    static String[] getDefaultSchemes() {
        return new String[] { "http://", "https://", "rtsp://" };
    }
}
