/*
 * Keeps one cached object per social service and mirrors its token, secret, user id, user name and
 * valid flag in the "share" SharedPreferences file. forProvider builds the object on first
 * request, and the constructor loads the stored values at once. Every setter and invalidate then
 * writes all five fields back with commit. Instance state is guarded by the object's lock, and the
 * cache map by the class lock.
 */
package jp.quatenex.common.share.result;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.EnumMap;

import jp.quatenex.cafe.android.helper.AppContextHolder;
import jp.quatenex.common.share.provider.ShareUtils;
import jp.quatenex.common.share.service.SocialProvider;

/**
 * 소셜 서비스 하나의 연동 결과 (access token, secret, 사용자 id 와 이름). 서비스마다 하나의 객체가 있고, 값은 "share" 설정 파일에
 * 저장된다. 서비스 이름 키(예: "facebook")에는 access token 이 들어간다.
 */
public abstract class ShareResult {

    /**
     * Filled lazily by forProvider under the class lock, so two threads asking for the same
     * service get the same object.
     */
    private static final EnumMap<SocialProvider, ShareResult> results = new EnumMap<SocialProvider, ShareResult>(
            SocialProvider.class);

    private final SocialProvider provider;
    private String accessToken;
    private String secret;
    private String userId;
    private String userName;
    private boolean valid;

    ShareResult(SocialProvider provider) {
        this.provider = provider;
        load();
    }

    /**
     * 서비스의 연동 결과. 처음 부를 때 저장된 값을 읽어 만든다.
     */
    public static synchronized ShareResult forProvider(SocialProvider provider) {
        ShareResult result = results.get(provider);
        if (result == null) {
            // Any provider other than FACEBOOK gets a TwitterShareResult.
            result = provider == SocialProvider.FACEBOOK ? new FacebookShareResult() : new TwitterShareResult();
            results.put(provider, result);
        }
        return result;
    }

    /**
     * of, get, getResult and getInstance all return the cached object from forProvider.
     */
    public static ShareResult of(SocialProvider provider) {
        return forProvider(provider);
    }

    public static ShareResult get(SocialProvider provider) {
        return forProvider(provider);
    }

    public static ShareResult getResult(SocialProvider provider) {
        return forProvider(provider);
    }

    public static ShareResult getInstance(SocialProvider provider) {
        return forProvider(provider);
    }

    private static SharedPreferences prefs() {
        // The first forProvider call loads at once through this, so AppContextHolder must hold a
        // context by then.
        Context context = AppContextHolder.getInstance().getContext();
        return context.getSharedPreferences(ShareUtils.PREFERENCES, Context.MODE_PRIVATE);
    }

    private String key() {
        // Base of every key; for example a name "Foo" gives foo for the token, then foo_secret,
        // foo_userId, foo_userName and foo_valid.
        return provider.getProviderName().toLowerCase();
    }

    /**
     * 저장된 값을 다시 읽는다.
     */
    public final synchronized void load() {
        SharedPreferences prefs = prefs();
        accessToken = prefs.getString(key(), null);
        secret = prefs.getString(key() + "_secret", null);
        userId = prefs.getString(key() + "_userId", null);
        userName = prefs.getString(key() + "_userName", null);
        // Defaults to true when never saved, so a stored token without a _valid entry counts as
        // valid.
        valid = prefs.getBoolean(key() + "_valid", true);
    }

    public final void refresh() {
        load();
    }

    public final void initialize() {
        load();
    }

    private synchronized void save() {
        // Writes every field, not just the changed one; commit finishes the write before
        // returning, and a null field is read back by load as null.
        prefs().edit().putString(key(), accessToken).putString(key() + "_secret", secret)
                .putString(key() + "_userId", userId).putString(key() + "_userName", userName)
                .putBoolean(key() + "_valid", valid).commit();
    }

    /**
     * 저장된 토큰을 지운다 (로그아웃, 다른 회원의 연동, 서버가 토큰을 거부했을 때). 다시 연동할 때까지 isConnected, isValid 는 false.
     */
    public final synchronized void invalidate() {
        // Only the token and the flag change; secret, user id and name stay stored.
        accessToken = null;
        valid = false;
        save();
    }

    public final synchronized boolean isConnected() {
        // Both null and an empty string count as not connected.
        return !TextUtils.isEmpty(accessToken);
    }

    public final boolean isAuthorized() {
        return isConnected();
    }

    public final synchronized boolean isValid() {
        // True only with a non-empty token and the flag set; after invalidate both parts are
        // false.
        return isConnected() && valid;
    }

    public final SocialProvider getProvider() {
        return provider;
    }

    public final SocialProvider getProviderType() {
        return provider;
    }

    public final synchronized String getAccessToken() {
        return accessToken;
    }

    /**
     * 새 토큰을 저장하면 다시 유효해진다.
     */
    public final synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        // Sets the flag even for a null or empty token, but isValid stays false then because
        // isConnected fails.
        this.valid = true;
        save();
    }

    public final synchronized String getSecret() {
        return secret;
    }

    public final synchronized void setAccessTokenSecret(String secret) {
        this.secret = secret;
        save();
    }

    public final synchronized String getUserId() {
        return userId;
    }

    public final String getProviderUserId() {
        return getUserId();
    }

    public final synchronized void setUserId(String userId) {
        this.userId = userId;
        save();
    }

    public final synchronized String getUserName() {
        return userName;
    }

    public final synchronized void setUserName(String userName) {
        this.userName = userName;
        save();
    }
}
