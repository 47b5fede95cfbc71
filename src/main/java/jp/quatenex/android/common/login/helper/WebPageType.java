package jp.quatenex.android.common.login.helper;

/**
 * Web pages of the login server that the account screens open; path is relative to the server URL.
 */
public enum WebPageType {
    account("member/account.nhn");

    public final String path;

    private WebPageType(String path) {
        this.path = path;
    }
}
