/*
 * Produces a 32-character lowercase hex MD5 digest of the current System.nanoTime value as a
 * varying string. If the MD5 algorithm is unavailable, it returns the decimal nanoTime string
 * unchanged.
 */
package jp.quatenex.cafe.android.util;

import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private final static String TAG = Md5Util.class.getSimpleName();

    public static String generateRandomMd5() {
        String string = String.valueOf(System.nanoTime());
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        try {
            final StringBuffer stringBuffer = new StringBuffer();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            final byte[] bytes = messageDigest.digest();

            messageDigest.reset();
            for (int i = 0; i < bytes.length; i++) {
                // high nibble first, then low nibble
                int digest = (bytes[i] >>> 4) & 0xF;
                // The inner loop runs exactly twice for each byte: the low nibble is loaded at the
                // end of the first pass, and the j > 0 check stops after the second. For example,
                // byte 0x3C appends "3" then "c".
                for (int j = 0;; j++) {
                    if ((digest < 0) || (digest > 9)) {
                        // Nibble values 10 to 15 become the lowercase letters a to f.
                        stringBuffer.append((char) (97 + (digest - 10)));
                    } else {
                        stringBuffer.append((char) ('0' + digest));
                    }
                    digest = bytes[i] & 0xF;
                    if (j > 0) {
                        break;
                    }
                }
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.w(TAG, "MD5 algorithm NOT exists!");
        }
        return string;
    }
}
