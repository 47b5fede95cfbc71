/*
 * Labels the login steps, each with a fixed integer code from 1 to 5, and tags failures by the
 * step that failed.
 */
package jp.quatenex.line.android.sdk.auth;

public enum LoginType {

    OTP(1),
    RSA(2),
    REQUEST_TOKEN_LINE(3),
    REQUEST_TOKEN_WEB(4),
    ACCESS_TOKEN(5);

    public final int code;

    private LoginType(int code) {
        this.code = code;
    }

}
