/*
 * Produces the MD5 digest of a string as 32 lowercase hex digits.
 */
package jp.quatenex.android.crashreport;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    /**
     * Nullを空文字として、文字列のmd5値の16進数表現を返す。
     */
    public static String md5Hex(String str) {
        try {
            String target = (str == null) ? "" : str;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The string is encoded with the platform default charset before hashing.
            byte[] md5bytes = digest.digest(target.getBytes());
            // Signum 1 keeps the value non-negative. BigInteger drops leading zero digits, so a
            // digest that starts with byte 0x0a prints as 31 digits, and the loop below adds one
            // '0' to reach 32.
            BigInteger bi = new BigInteger(1, md5bytes);
            String hex = bi.toString(16);

            int length = hex.length();
            if (length < 32) {
                StringBuilder sbuf = new StringBuilder(32);
                for (int i = 0, count = 32 - length; i < count; i++) {
                    sbuf.append('0');
                }
                sbuf.append(hex);
                hex = sbuf.toString();
            }
            return hex;
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }
}
