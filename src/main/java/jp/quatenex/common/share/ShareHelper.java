/*
 * Lets an Activity sign in to Twitter or Facebook and receive the outcome through one
 * ShareListener. Facebook runs through a FacebookSessionHelper whose status and user callbacks
 * report back via the listener field. Twitter shows a TwitterAuthDialog whose results
 * TwitterListenerAdapter forwards to the same listener. The hosting Activity has to forward its
 * lifecycle and activity-result events to the onXxxShare methods, because each of them only hands
 * the event to FacebookSessionHelper.
 */
package jp.quatenex.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.FacebookSessionHelper;
import com.facebook.Session;

import java.util.HashMap;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.common.share.provider.FacebookProvider;
import jp.quatenex.common.share.provider.ShareProvider;
import jp.quatenex.common.share.provider.ShareUtils;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.common.share.twitter.TwitterAuthDialog;

/**
 * 소셜 연동 API를 제공하는 클래스
 * 
 * Activity에서 아래와 같이 onSuccess(...), onFailure(...) 등의 콜백 메소드를 구현한다.
 * 
 * public class ActivityTest extends Activity implements ShareListener {
 *     public void onFailure(SocialProvider provider) {
 *     }
 *     public void onSuccess(SocialProvider provider, ShareResult shareResult) {
 *     }
 * }
 * 
 * 상태변화를 감지하기 위해 아래와 같이 생성자에 this를 넘겨준다.
 * 
 * ShareHelper shareHelper = new ShareHelper(this, this);
 */
public final class ShareHelper {
    final static TagLogger logger = ShareLogHolder.logger;
    
    /**
     * 요청할 Facebook 퍼미션
     */
    final static String[] PERMISSIONS = { "publish_actions", "xmpp_login" };

    /**
     * Only FACEBOOK is ever put here; login and logout switch on the provider directly instead of
     * looking it up.
     */
    private HashMap<SocialProvider, ShareProvider> providers = new HashMap<SocialProvider, ShareProvider>();

    private Activity activity;

    /**
     * Package-visible so that FacebookStatusCallback can check and request permissions through it.
     */
    FacebookSessionHelper facebookHelper;
    private ShareProvider facebookProvider;

    /**
     * Read by the callbacks in this package; every result for both providers is delivered through
     * it.
     */
    ShareListener listener;

    /**
     * 생성자에서 현재 액티비티와 리스너를 받아 FacebookSessionHelper로 호출한다.
     */
    private ShareHelper(Activity activity, ShareListener listener, byte b) {
        this.activity = activity;
        this.listener = listener;

        logger.debug("init facebook V3");
        Session.StatusCallback facebookStatusCallback = new FacebookStatusCallback(this);
        // The stored "facebook" preference value is handed to the session helper when the helper
        // is built.
        String st = ShareUtils.getPreferenceValue(activity, "facebook");
        facebookHelper = new FacebookSessionHelper(AuthConfig.getAppId(), activity, facebookStatusCallback, st);
        facebookProvider = new FacebookProvider(facebookHelper);
        providers.put(SocialProvider.FACEBOOK, facebookProvider);

        // A failure to set up WebView cookie syncing is only logged, so construction still
        // completes.
        try {
            CookieSyncManager.createInstance(activity);
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    public ShareHelper(Activity activity, ShareListener listener) {
        this(activity, listener, (byte) 0);
    }

    public final void login(SocialProvider provider) {
        logger.debug("callAuth : " + provider);
        switch (provider) {
            case TWITTER:
                new TwitterAuthDialog(activity, new TwitterListenerAdapter(this, (byte) 0)).show();
                break;
            case FACEBOOK:
                // Logging out first discards any existing session, so every Facebook login starts
                // a new authorization.
                facebookHelper.logout();
                facebookHelper.login();
                break;
        }
    }

    public final void logout(SocialProvider provider) {
        // All WebView cookies are cleared for either provider, and for Twitter this is the only
        // logout step.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        switch (provider) {
            case TWITTER:
                break;
            case FACEBOOK:
                try {
                    facebookHelper.logout();
                } catch (Exception e) {
                    logger.warn("Facebook logout error : " + e);
                    if (listener != null) {
                        listener.onFailure(SocialProvider.FACEBOOK);
                    }
                }
                break;
        }
        // onLogout is reported even after a Facebook logout failure, so the listener can receive
        // onFailure followed by onLogout.
        listener.onLogout(provider);
    }

    public final void onCreateShare(Bundle bundle) {
        facebookHelper.onCreate(bundle);
    }

    public final void onResumeShare() {
        facebookHelper.onResume();
    }

    public final void onPauseShare() {
        facebookHelper.onPause();
    }

    public final void onDestroyShare() {
        facebookHelper.onDestroy();
    }

    public final void onActivityResultShare(int requestCode, int resultCode, Intent data) {
        facebookHelper.onActivityResult(requestCode, resultCode, data);
    }

}
