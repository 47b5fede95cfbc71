package jp.quatenex.common.android.login;

/**
 * 로그인 세션. PersistentLogin 이 구현한다.
 */
public interface LoginSession {

    boolean isLoggedIn();

    /**
     * @return 유저 고유값 (userHash), 로그인하지 않았으면 null
     */
    String getToken();

    /**
     * 현재 로그인한 유저의 userHash.
     */
    static String getUserHash() {
        return LoginManager.getToken();
    }
}
