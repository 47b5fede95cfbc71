package jp.quatenex.android.common.login.crypto;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * Encrypts the saved account values: AES-CBC with a fresh random IV and an HMAC-SHA256 over IV and
 * cipher text, keyed by the two halves of the SHA-256 of the key text; Base64 of IV, cipher text
 * and MAC out. Null stays null.
 */
public final class CookieCrypto {

    private CookieCrypto() {
    }

    public static String encrypt(String key, String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key, 0, "AES"), new IvParameterSpec(iv));
            byte[] sealed = concat(iv, cipher.doFinal(value.getBytes("UTF-8")));
            return Base64.encodeToString(concat(sealed, mac(key, sealed)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }

    /**
     * @return the plain text, or null when value is null or was not made by encrypt with this key
     */
    public static String decrypt(String key, String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            byte[] sealed = new byte[data.length - 32];
            byte[] tag = new byte[32];
            System.arraycopy(data, 0, sealed, 0, sealed.length);
            System.arraycopy(data, sealed.length, tag, 0, tag.length);
            if (!MessageDigest.isEqual(mac(key, sealed), tag)) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key, 0, "AES"), new IvParameterSpec(sealed, 0, 16));
            return new String(cipher.doFinal(sealed, 16, sealed.length - 16), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key, int offset, String algorithm) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(digest, offset, 16, algorithm);
    }

    private static byte[] mac(String key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(secretKey(key, 16, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }
}
