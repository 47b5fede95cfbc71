/*
 * Lists the login server environments, each holding the base URL that getUrl returns.
 */
package jp.quatenex.android.common.login.api;

public enum LoginServer {

    ALPHA("http://ssl.alpha.service.example/"),
    BETA("https://ssl.beta.service.example/"),
    REAL("https://ssl.service.example/");

    String url;

    private LoginServer(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }
}
