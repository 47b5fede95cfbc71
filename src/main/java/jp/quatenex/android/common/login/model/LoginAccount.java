package jp.quatenex.android.common.login.model;

import android.content.Context;
import android.content.SharedPreferences;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.login.crypto.CookieCrypto;
import jp.quatenex.android.common.login.sns.SnsType;

/**로그인 과정에서 필요한 사용자 정보를 담은 데이터 모델입니다. */

public final class LoginAccount extends LoginInfo {

    /** 저장된 계정정보의 암호화 키 */
    private static final String CRYPTO_KEY = "CRYPTO_KEY_PLACEHOLDER";

    /** 이메일 로그인시 사용한 비밀번호 */
    public String password;
    /** 로그인에 사용한 oauth 종류 */
    public String oauthType;

    private Context context;

    public LoginAccount(Context ctx) {
        this.context = ctx;
    }

    /** 이메일 로그인 또는 OAuth 로그인이 가능한 계정인지 여부를 반환합니다. <br/>
     * @return 이메일 또는 OAuth 로그인이 가능한 계정인지 여부 */
    public final boolean isLoggable() {
        return hasEmailCredentials() || hasSnsAccessToken()|| hasLiveDoorLogin()|| hasLineLogin();
    }

    /**
     * 메일 계정 로그인 정보를 가지고 있는지 여부를 확인합니다.
     * 
     * @return 저장된 이메일 또는 비밀번호가 없는경우 false를 반환
     */

    public final boolean hasEmailCredentials() {
        if (StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
            return false;
        }
        return true;
    }
    /**
     * SNS 계정 로그인 정보를 가지고 있는지 여부를 확인합니다.
     * 
     * @return 저장된 토큰정보 또는 계정정보가 없는경우 false를 반환
     */
    public final boolean hasSnsAccessToken() {
        if (StringUtils.isEmpty(oauthType) || StringUtils.isEmpty(accessToken)) {
            return false;
        }
        return SnsType.isTwitterOrFacebook(oauthType);
    }

    /**
     * 라이브도어 계정 로그인 정보를 가지고 있는지 여부를 확인합니다.
     * 
     * @return 저장된 계정정보,토큰정보 없는경우 false를 반환
     */
    public final boolean hasLiveDoorLogin() {
        if (StringUtils.isEmpty(oauthType) || StringUtils.isEmpty(openId) || StringUtils.isEmpty(accessToken)) {
            return false;
        }
        return SnsType.isLivedoor(oauthType);
    }
    
    /**
     * LINE계정 로그인 정보를 가지고 있는지 여부를 확인합니다.
     * @return 저장된 계정정보 없는 경우 false 를 반환한다.
     */
    public final boolean hasLineLogin() {
        if (StringUtils.isEmpty(mid)) {
            return false;
        }
        if (SnsType.fromCode(oauthType) != SnsType.LINE) {
            return false;
        }
        
        return true;
    }

    /**남겨진 계정정보를 모두 읽어옴 from SharedPreferences */

    public final void loadFromPreferences() {
        SharedPreferences prefs = context.getSharedPreferences("loginAccount", Context.MODE_MULTI_PROCESS);

        email = CookieCrypto.decrypt(CRYPTO_KEY, prefs.getString("email", null));
        password = CookieCrypto.decrypt(CRYPTO_KEY, prefs.getString("password", null));
        oauthType = CookieCrypto.decrypt(CRYPTO_KEY, prefs.getString("oauthType", null));
        accessToken = CookieCrypto.decrypt(CRYPTO_KEY, prefs.getString("accessToken", null));
        tokenSecret = CookieCrypto.decrypt(CRYPTO_KEY, prefs.getString("tokenSecret", null));
        openId = CookieCrypto.decrypt(CRYPTO_KEY, prefs.getString("openId", null));
        mid = CookieCrypto.decrypt(CRYPTO_KEY, prefs.getString("mid", null));
    }

    /**남겨진 계정정보를 모두 SharedPreferences에 저장 to SharedPreferences*/
    public final void saveToPreferences() {
        SharedPreferences.Editor editor = context.getSharedPreferences("loginAccount",
                Context.MODE_MULTI_PROCESS).edit();

        editor.putString("email", CookieCrypto.encrypt(CRYPTO_KEY, email));
        editor.putString("password", CookieCrypto.encrypt(CRYPTO_KEY, password));
        editor.putString("oauthType", CookieCrypto.encrypt(CRYPTO_KEY, oauthType));
        editor.putString("accessToken", CookieCrypto.encrypt(CRYPTO_KEY, accessToken));
        editor.putString("tokenSecret", CookieCrypto.encrypt(CRYPTO_KEY, tokenSecret));
        editor.putString("openId", CookieCrypto.encrypt(CRYPTO_KEY, openId));
        editor.putString("mid", CookieCrypto.encrypt(CRYPTO_KEY, mid));
        editor.commit();
    }

    /**
     * 저장된 계정정보를 모두 지운다.
     */
    public final void clearCredentials() {
        this.email = null;
        this.password = null;
        this.oauthType = null;
        this.accessToken = null;
        this.tokenSecret = null;
        this.openId = null;
        this.mid = null;

        saveToPreferences();
    }

    /**
     * email 만 남기고 저장된 계정정보를 지운다.
     * 
     */
    public final void resetAccount() {
        this.loadFromPreferences();
        this.password = null;
        this.oauthType = null;
        this.accessToken = null;
        this.tokenSecret = null;
        this.openId = null;
        this.mid = null;

        saveToPreferences();
    }
}
