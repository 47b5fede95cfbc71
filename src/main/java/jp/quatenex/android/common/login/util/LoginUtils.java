package jp.quatenex.android.common.login.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;

import jp.quatenex.android.crashreport.Base64Utils;
import jp.quatenex.android.common.login.model.CookieEntry;

/**
 * Parameter encryption and error text of the login server's answers.
 */
public final class LoginUtils {

    private LoginUtils() {
    }

    /**
     * Base64-encodes the UTF-8 text and encrypts it with the server's RSA key, as apiLogin does.
     */
    public static String encrypt(String raw, CookieEntry key) {
        return RsaUtils.encrypt(Base64Utils.encodeUtf8(raw), key.nValue.toLowerCase(), key.eValue);
    }

    /**
     * One field's error from a join answer: a JSON array of messages gives them one a line, other
     * text is returned as it is, and null gives "".
     */
    public static String parseError(String error) {
        if (error == null) {
            return "";
        }
        String trimmed = error.trim();
        if (trimmed.startsWith("[")) {
            try {
                JSONArray messages = new JSONArray(trimmed);
                StringBuilder buf = new StringBuilder();
                for (int i = 0; i < messages.length(); i++) {
                    if (buf.length() > 0) {
                        buf.append('\n');
                    }
                    buf.append(messages.optString(i));
                }
                return buf.toString();
            } catch (JSONException e) {
                return error;
            }
        }
        return error;
    }

    /**
     * The login server sends its error message URL-encoded in UTF-8; text that does not decode is
     * returned as it is.
     */
    public static String decodeMessage(String message) {
        if (message == null) {
            return null;
        }
        try {
            return URLDecoder.decode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return message;
        } catch (IllegalArgumentException e) {
            return message;
        }
    }
}
