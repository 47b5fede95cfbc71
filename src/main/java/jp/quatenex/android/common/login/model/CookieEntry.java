/*
 * Holds a key name and two values, each defaulting to an empty string, and formats them in
 * toString.
 */
package jp.quatenex.android.common.login.model;

/** 키 이름과 n, e 값을 담는다. */
public final class CookieEntry {

    public String keyName = "";

    public String nValue = "";

    public String eValue = "";

    @Override
    public String toString() {
        return String.format("keyName = %s, nValue = %s, eValue = %s", keyName, nValue, eValue);
    }
}
