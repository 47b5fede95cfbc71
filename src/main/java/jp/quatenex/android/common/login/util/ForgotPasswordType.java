package jp.quatenex.android.common.login.util;

/**
 * Web pages of the login server that the login screen opens; path is relative to the server URL.
 */
public enum ForgotPasswordType {
    forgotPassword("member/findPassword.nhn");

    public final String path;

    private ForgotPasswordType(String path) {
        this.path = path;
    }
}
