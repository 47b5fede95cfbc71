/*
 * Converts strings to and from Base64 text. Each input is turned into bytes in a fixed charset,
 * encoded or decoded by Commons Codec, and the resulting bytes are read back as a string in that
 * same charset.
 */
package jp.quatenex.android.crashreport;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public final class Base64Utils {
    public static String encodeLatin1(String str) {
        return encodeWithCharset(str, "ISO-8859-1");
    }

    public static String encodeUtf8(String str) {
        return encodeWithCharset(str, "UTF-8");
    }

    private static String encodeWithCharset(String str, String charset) {
        try {
            // Base64 output is plain ASCII, so reading it back as Latin-1 or as UTF-8 yields the
            // same text.
            return new String(Base64.encodeBase64(str.getBytes(charset)), charset);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static String decodeUtf8(String str) {
        return decodeWithCharset(str, "UTF-8");
    }

    private static String decodeWithCharset(String str, String charset) {
        try {
            return new String(Base64.decodeBase64(str.getBytes(charset)), charset);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }
}
