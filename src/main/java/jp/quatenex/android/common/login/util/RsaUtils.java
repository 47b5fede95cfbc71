package jp.quatenex.android.common.login.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key given as hexadecimal modulus and exponent.
 */
public final class RsaUtils {

    private RsaUtils() {
    }

    /**
     * Encrypts the UTF-8 bytes of text with RSA/ECB/PKCS1Padding and returns the cipher text as
     * lower-case hexadecimal.
     *
     * @param text the text to encrypt
     * @param modulusHex the key's modulus n in hexadecimal
     * @param exponentHex the key's public exponent e in hexadecimal
     */
    public static String encrypt(String text, String modulusHex, String exponentHex) {
        try {
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulusHex, 16), new BigInteger(exponentHex, 16));
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            StringBuilder buf = new StringBuilder(encrypted.length * 2);
            for (byte b : encrypted) {
                buf.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return buf.toString();
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
