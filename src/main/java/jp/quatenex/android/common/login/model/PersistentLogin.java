/*
 * Keeps the login session: a cookie store persisted through CookieLoader, and a user hash in the
 * "loginInfo" shared prefs. Callers load it, check isLoggedIn or isCookieExpiringSoon to decide
 * whether to revalidate, then set fields and save. Each save also registers this instance in the
 * bean container under LoginCallbackListener, which is where the web screens find it.
 */
package jp.quatenex.android.common.login.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.login.cookie.CookieLoader;
import jp.quatenex.android.common.login.cookie.CookieLoaderImpl;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public final class PersistentLogin implements LoginCallbackListener, LoginClient {

    private static final TagLogger log = new TagLogger("login");

    private Context context;

    /** 유저 고유값 */
    public String userHash;

    /** 인증 쿠키 저장소 */
    public CookieStore cookieStore;

    private CookieLoader cookieLoader;

    public PersistentLogin(Context context) {
        this.context = context;
        this.cookieLoader = new CookieLoaderImpl(context);
    }

    /**
     * 문자열 표기와 인증 쿠키를 통해서 같은지 비교한다.
     * @return boolean
     */
    @Override
    public boolean equals(Object another) {

        // Any LoginCallbackListener whose toString matches counts as equal. Only when both sides
        // are PersistentLogin and both hold an auth cookie are the full cookie strings compared as
        // well.
        if (!(another instanceof LoginCallbackListener)) {
            return false;
        }
        if (!this.toString().equals(another.toString())) {
            return false;
        }

        if (another instanceof PersistentLogin) {
            PersistentLogin anotherLogin = (PersistentLogin) another;
            final Cookie anotherAuthCookie = anotherLogin.getAuthCookie();
            final Cookie authCookie = this.getAuthCookie();
            if (anotherAuthCookie != null && authCookie != null) {
                return anotherAuthCookie.toString().equals(authCookie.toString());
            }
        }

        // Reached when the other object is not a PersistentLogin or either auth cookie is missing,
        // so the toString match decides.
        return true;
    }

    @Override
    public void load() {

        this.cookieStore = this.cookieLoader.load();

        SharedPreferences prefs = this.context.getSharedPreferences("loginInfo", Context.MODE_MULTI_PROCESS);
        // Stays null if nothing was ever saved.
        this.userHash = prefs.getString("userHash", null);
        if (DebugConfig.isEnabled()) {
            PersistentLogin.log.debug("Loaded userHash : " + this.userHash);
        }
    }

    public void save() {

        // clear depends on this: saving with null fields also empties the persisted state.
        this.cookieLoader.save(this.cookieStore);

        SharedPreferences.Editor editor = this.context.getSharedPreferences("loginInfo",
                Context.MODE_MULTI_PROCESS).edit();
        editor.putString("userHash", this.userHash);
        editor.commit();
        // The web screens find the current login here.
        BeanContainerImpl.getInstance().putBean(LoginCallbackListener.class, this);
        if (DebugConfig.isEnabled()) {
            PersistentLogin.log.debug("Saved userHash : " + this.userHash);
        }
    }

    public void clear() {
        if (DebugConfig.isEnabled()) {
            PersistentLogin.log.debug("PersistentLoginInfo clear");
        }
        // The fields are nulled before save, so prefs and the bean container both end up holding
        // an empty session.
        this.userHash = null;
        this.cookieStore = null;
        save();
    }

    @Override
    public boolean isLoggedIn() {

        // All three must hold: a non-empty hash, a store, and a NJID_AUT cookie inside it.
        return !StringUtils.isEmpty(this.userHash) && this.cookieStore != null && this.getAuthCookie() != null;
    }

    @Override
    public String getToken() {
        return this.userHash;
    }

    /**
     * With a valid login the web screens drop their own cookies and take this login's cookies.
     */
    @Override
    public boolean shouldClearCookies() {
        return isLoggedIn();
    }

    @Override
    public CookieStore getCookieStore() {
        return this.cookieStore;
    }

    public Cookie getAuthCookie() {

        if (this.cookieStore != null && this.cookieStore.getCookies() != null) {
            for (Cookie cookie : this.cookieStore.getCookies()) {
                // The name match ignores case, and the first match wins.
                if ("NJID_AUT".equalsIgnoreCase(cookie.getName())) {
                    return cookie;
                }
            }
        }

        return null;
    }

    @Override
    public void updateAuthCookies(HashMap<String, String> cookieMap) {
        
        if (DebugConfig.isEnabled()) {
            log.debug("updateAuthCookieValue");
        }
        
        // cookieStore must be non-null here or this throws NullPointerException. Only cookies
        // whose name maps to a non-empty value are rebuilt, with the same domain, path, expiry and
        // version. For example, {NJID_AUT: "x"} changes that one cookie's value.
        for (Cookie cookie : cookieStore.getCookies()) {
            String val = cookieMap.get(cookie.getName());
            if (val != null && val.length() > 0) {
                BasicClientCookie newCookie = new BasicClientCookie(cookie.getName(), val);
                newCookie.setDomain(cookie.getDomain());
                newCookie.setExpiryDate(cookie.getExpiryDate());
                newCookie.setPath(cookie.getPath());
                newCookie.setVersion(cookie.getVersion());
                cookieStore.addCookie(newCookie);
                
                if (DebugConfig.isEnabled()) {
                    log.debug("updateAuthCookieValue:"+cookie.getName());
                }
            }
        }
        
        // Persists the changed cookies and re-registers this instance.
        save();
        
    }

    /**
     * 인증 쿠키가 없거나 만료까지 15일 이내로 남았으면 true
     * @return boolean
     */
    public boolean isCookieExpiringSoon() {

        final Cookie cookie = this.getAuthCookie();
        if (cookie == null) {
            // A missing auth cookie counts as expiring so that callers revalidate.
            return true;
        }

        // A cookie without an expiry gets now plus 30 days. Only the cookie store is rewritten,
        // and the hash and bean container are left as they were.
        if (cookie.getExpiryDate() == null) {
            // 만료일이 없으면 30일 뒤로 설정해서 저장한다
            Calendar cookieExpire = Calendar.getInstance();
            cookieExpire.add(Calendar.DAY_OF_MONTH, 30);
            ((BasicClientCookie) cookie).setExpiryDate(cookieExpire.getTime());
          
            this.cookieLoader.save(cookieStore);
            if (DebugConfig.isEnabled()) {
                log.debug("expire date is null. update : " +cookie.getExpiryDate());
            }
        }
        
        Calendar now = Calendar.getInstance();
        // The threshold is now plus 15 days. A cookie expiring in 10 days is before it, so the
        // method returns true, while one expiring in 20 days returns false. A freshly defaulted
        // 30-day cookie also returns false.
        now.add(Calendar.DAY_OF_MONTH, 15);
        final Date timeToCheck = now.getTime();

        if (DebugConfig.isEnabled()) {
            log.debug(String.format("isTimeToUpdateAuthCookie : %s, cookie check limit : %s, cookie expire : %s", 
                    timeToCheck.after(cookie.getExpiryDate()), timeToCheck, cookie.getExpiryDate()));
        }
        return timeToCheck.after(cookie.getExpiryDate());
    }

    @Override
    public String toString() {
        Cookie authCookie = this.getAuthCookie();
        // Shows the auth cookie's expiry date rather than its value, and equals relies on this
        // string.
        return String.format("isLogined : %s, userHash : %s, authCookie : %s", isLoggedIn(), userHash,
                authCookie != null ? authCookie.getExpiryDate() : null);
    }

}
