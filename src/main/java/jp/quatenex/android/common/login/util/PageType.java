package jp.quatenex.android.common.login.util;

/**
 * Web pages of the login server that the join screens open; path is relative to the server URL.
 */
public enum PageType {
    naver("member/service.nhn"),
    rules("member/rules.nhn"),
    privacy("member/privacy.nhn");

    public final String path;

    private PageType(String path) {
        this.path = path;
    }
}
