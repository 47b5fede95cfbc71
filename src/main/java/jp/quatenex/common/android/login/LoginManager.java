/*
 * Static entry point for login state in which every call reads storage afresh and keeps no cache.
 * The session comes from a new PersistentLogin, account fields from a LoginInfoStore, and LINE
 * auth plus device ids from the private "loginManager" preferences. The no-argument methods take
 * their context from LoginConfig.getContext, so LoginConfig.setContext must run first; otherwise
 * prefs(null) throws a NullPointerException. logoutWithContext clears all three stores, and
 * getUdid, saveUdid and checkDeviceIdChange together detect a changed device id.
 */
package jp.quatenex.common.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.login.flow.ActivityLoginTask;
import jp.quatenex.android.common.login.flow.LoginController;
import jp.quatenex.android.common.login.flow.SnsLoginManager;
import jp.quatenex.android.common.login.model.LoginInfo;
import jp.quatenex.android.common.login.model.LoginInfoStore;
import jp.quatenex.android.common.login.model.PersistentLogin;
import jp.quatenex.line.android.sdk.auth.LineAuth;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * 로그인 상태의 창구. 세션(userHash 와 인증 쿠키)은 PersistentLogin, 계정 정보는 LoginInfoStore, LINE 인증과
 * 단말 ID(UDID)는 "loginManager" 설정 파일에 둔다. 컨텍스트는 LoginConfig.setContext 로 받은 것을 쓴다.
 */
public final class LoginManager {

    /**
     * Public and shared; checkDeviceIdChange logs through it when it forces a logout.
     */
    public static final TagLogger log = new TagLogger("login");

    /**
     * Keys kept in this file: lineAccessToken, lineMid, lineRefreshToken, lineExpire, udid,
     * loginUdid and sessionCookie.
     */
    private static final String PREFS = "loginManager";

    private LoginManager() {
    }

    private static Context context() {
        return LoginConfig.getContext();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 저장된 로그인 세션을 읽는다.
     */
    public static PersistentLogin loadLoginInfo() {
        return loadLoginInfo(context());
    }

    /**
     * Builds and loads a new PersistentLogin on each call, so two calls can see different states
     * if storage changed in between.
     */
    private static PersistentLogin loadLoginInfo(Context context) {
        PersistentLogin login = new PersistentLogin(context);
        login.load();
        return login;
    }

    public static boolean isLoggedIn() {
        return isLoggedInWithContext(context());
    }

    public static boolean isLoggedInWithContext(Context context) {
        return loadLoginInfo(context).isLoggedIn();
    }

    /**
     * @return 로그인한 유저의 userHash, 로그인하지 않았으면 null
     */
    public static String getToken() {
        // Yields null while logged out, even if a token value is still stored.
        PersistentLogin login = loadLoginInfo();
        return login.isLoggedIn() ? login.getToken() : null;
    }

    public static String getLoginUser() {
        return getToken();
    }

    /**
     * 인증 쿠키. 저장된 것이 없으면 빈 저장소.
     */
    public static CookieStore getCookieStore() {
        // Never returns null: without stored cookies the caller gets a new empty BasicCookieStore.
        CookieStore store = loadLoginInfo().getCookieStore();
        return store != null ? store : new BasicCookieStore();
    }

    public static Session getSession() {
        // The Session reads everything once when built and does not follow later changes.
        return new Session(context());
    }

    public static AccountInfo getSessionWithContext(Context context) {
        // While logged out this returns the shared AccountInfo.EMPTY without touching
        // LoginInfoStore.
        if (!isLoggedInWithContext(context)) {
            return AccountInfo.EMPTY;
        }
        LoginInfoStore store = new LoginInfoStore(context);
        store.load();
        return new AccountInfoImpl(store.nickname, store.email, store.email, loadLoginInfo(context).getToken());
    }

    /**
     * 서버에서 받은 계정 정보를 저장한다.
     */
    public static void updateSession(LoginInfo info) {
        LoginInfoStore store = new LoginInfoStore(context());
        // Loads first, so that fields this method does not assign survive the save.
        store.load();
        store.email = info.email;
        store.nickname = info.nickname;
        store.profileUrl = info.profileUrl;
        store.lineId = info.lineId;
        // mid is overwritten only when the response has one, so a reply without mid keeps the
        // stored value; the other four fields are replaced even with null.
        if (info.mid != null) {
            store.mid = info.mid;
        }
        store.save();
    }

    public static void logout() {
        logoutWithContext(context());
    }

    /**
     * 세션, 계정 정보, LINE 인증을 지운다.
     */
    public static void logoutWithContext(Context context) {
        loadLoginInfo(context).clear();
        new LoginInfoStore(context).clear();
        // Removing lineAccessToken makes getLineAuth return null. Removing loginUdid makes
        // checkDeviceIdChange do nothing until saveUdid runs again, while udid itself is kept.
        prefs(context).edit().remove("lineAccessToken").remove("lineMid").remove("loginUdid").commit();
        new jp.quatenex.android.common.login.model.LoginAccount(context).resetAccount();
    }

    /**
     * 로그인이 필요한 기능 앞에서 부른다. 로그인되어 있으면 callback 을 바로 부르고, 아니면 로그인 화면을 requestCode 로 띄운다.
     */
    public static void startLoginForResult(Activity activity, int requestCode, LoginCallback callback) {
        ActivityLoginTask task = new ActivityLoginTask(activity, requestCode);
        // Without a callback a DummyLoginEventListener is set in its place.
        task.setListener(callback != null ? new LoginEventListenerImpl(callback, (byte) 0)
                : new DummyLoginEventListener((byte) 0));
        task.execute();
    }

    /**
     * 화면 없이 저장된 계정으로 로그인한다 (서비스에서 쓴다).
     */
    public static void startLogin(Context context, LoginActionListener listener) {
        LoginController controller = new LoginController(context, false);
        controller.setListener(new LoginEventListenerImpl(listener, (byte) 0));
        controller.execute();
    }

    /**
     * LINE 으로 로그인한다.
     */
    public static void startLogin(Activity activity, jp.quatenex.line.android.sdk.auth.LoginListener listener) {
        startLineLogin(activity, listener);
    }

    public static void startLineLogin(Activity activity, jp.quatenex.line.android.sdk.auth.LoginListener listener) {
        new SnsLoginManager(activity).loginLine(activity, listener);
    }

    /**
     * LINE 인증 결과를 저장한다. null 이면 지운다.
     */
    public static void saveLineAuth(LineAuth lineAuth) {
        SharedPreferences.Editor editor = prefs(context()).edit();
        if (lineAuth == null) {
            // A null argument removes all four LINE keys.
            editor.remove("lineAccessToken").remove("lineMid").remove("lineRefreshToken").remove("lineExpire");
        } else {
            editor.putString("lineAccessToken", lineAuth.getAccessToken());
            editor.putString("lineMid", lineAuth.getMid());
            editor.putString("lineRefreshToken", lineAuth.getRefreshToken());
            editor.putLong("lineExpire", lineAuth.getExpire());
        }
        editor.commit();
    }

    public static LineAuth getLineAuth() {
        SharedPreferences prefs = prefs(context());
        // Only the access token decides whether auth exists; the other fields may still be null,
        // and expire defaults to 0.
        if (prefs.getString("lineAccessToken", null) == null) {
            return null;
        }
        LineAuth auth = new LineAuth();
        auth.setAccessToken(prefs.getString("lineAccessToken", null));
        auth.setMid(prefs.getString("lineMid", null));
        auth.setRefreshToken(prefs.getString("lineRefreshToken", null));
        auth.setExpire(prefs.getLong("lineExpire", 0L));
        return auth;
    }

    public static boolean isLineLoggedIn() {
        return getLineAuth() != null;
    }

    /**
     * 이 설치의 단말 ID. 처음 부를 때 만들어 저장한다.
     */
    public static String getUdid() {
        SharedPreferences prefs = prefs(context());
        String udid = prefs.getString("udid", null);
        if (udid == null) {
            // Generated lazily as a random UUID and persisted, so the id stays the same until
            // updateUdid replaces it or the preferences are lost.
            udid = UUID.randomUUID().toString();
            prefs.edit().putString("udid", udid).commit();
        }
        return udid;
    }

    /**
     * 로그인에 쓴 단말 ID 를 기록한다.
     */
    public static void saveUdid() {
        // Records the id in use at login, which checkDeviceIdChange later compares with the
        // current one.
        prefs(context()).edit().putString("loginUdid", getUdid()).commit();
    }

    /**
     * 단말 ID 를 주어진 값으로 바꾼다 (LINE 로그인 후 mid).
     */
    public static void updateUdid(String udid) {
        // Both keys are set together, so replacing the id does not make checkDeviceIdChange log
        // out.
        prefs(context()).edit().putString("udid", udid).putString("loginUdid", udid).commit();
    }

    /**
     * 웹 세션 동기화 결과(쿠키 문자열, 로그아웃이면 "")를 저장한다.
     */
    public static void storeUdid(String sessionCookie) {
        // Writes only the sessionCookie key; neither udid key is touched.
        prefs(context()).edit().putString("sessionCookie", sessionCookie).commit();
    }

    /**
     * 로그인할 때의 단말 ID 와 지금의 단말 ID 가 다르면 (백업에서 복원된 설치 등) 로그아웃한다.
     */
    public static void checkDeviceIdChange() {
        String loginUdid = prefs(context()).getString("loginUdid", null);
        // Example: loginUdid "A" is stored but the udid key is gone, so getUdid creates a new
        // value "B" and this logs out. The logout removes loginUdid, so the next call does
        // nothing.
        if (loginUdid != null && !loginUdid.equals(getUdid())) {
            log.info("device id changed; logging out");
            logout();
        }
    }

    /**
     * getSession() 이 돌려주는 현재 세션의 내용.
     */
    public static final class Session {
        private final String token;
        private final String email;
        private final String nickname;
        private final String mid;
        private final String lineToken;
        private final String lineId;

        Session(Context context) {
            PersistentLogin login = loadLoginInfo(context);
            LoginInfoStore store = new LoginInfoStore(context);
            store.load();
            SharedPreferences prefs = prefs(context);
            // Null while logged out, and getLoginInfo also depends on this.
            this.token = login.isLoggedIn() ? login.getToken() : null;
            this.email = store.email;
            this.nickname = store.nickname;
            // Prefers the mid from account info and falls back to the LINE mid saved by
            // saveLineAuth.
            this.mid = store.mid != null ? store.mid : prefs.getString("lineMid", null);
            this.lineToken = prefs.getString("lineAccessToken", null);
            this.lineId = store.lineId;
        }

        /**
         * 로그인한 계정에 연동한 LINE 의 id, 로그인하지 않았거나 연동하지 않았으면 null 또는 "".
         */
        public String getLoginInfo() {
            // Hides lineId whenever there was no logged-in token when the Session was built.
            return token != null ? lineId : null;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserName() {
            return nickname;
        }

        /**
         * 연동한 LINE 의 mid.
         */
        public String getUserId() {
            return mid;
        }

        public String getLineToken() {
            return lineToken;
        }
    }
}
