/*
 * Coordinates Twitter, Facebook and LINE sign-in for the current activity. Each provider object is
 * created on first use and then kept. The activity field is replaced by loginTwitter and
 * loginFacebook, and it is read by FacebookLoginListener and when the Facebook object is built.
 * Twitter and Facebook starts pass through throttles, so calls the throttle rejects are ignored.
 * The hosting activity forwards its lifecycle and activity-result calls to the matching methods
 * here.
 */
package jp.quatenex.android.common.login.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.async.BaseAsyncTask;
import jp.quatenex.android.common.async.CancellableAsyncTask;
import jp.quatenex.android.common.login.LoginOpenIdActivity;
import jp.quatenex.android.common.login.sns.FacebookSnsLogin;
import jp.quatenex.android.common.login.sns.LineSnsProvider;
import jp.quatenex.android.common.login.sns.SnsAccountInfo;
import jp.quatenex.android.common.login.sns.SnsAuthFlow;
import jp.quatenex.android.common.login.sns.SnsLoginLifecycle;
import jp.quatenex.android.common.login.sns.SnsLoginListener;
import jp.quatenex.android.common.login.sns.SnsProvider;
import jp.quatenex.android.common.login.sns.SnsType;
import jp.quatenex.android.common.login.sns.TwitterSnsLogin;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.common.android.login.util.Throttle;
import jp.quatenex.line.android.sdk.auth.LoginListener;

public final class SnsLoginManager {

    static final TagLogger logger = new TagLogger("login");

    /* package */volatile SnsAuthFlow twitterLogin = null;
    private final Throttle twitterThrottle = new Throttle(2000L);
    private volatile SnsLoginLifecycle facebookLogin = null;
    private final Throttle facebookThrottle = new Throttle(2000L);
    /* package */volatile SnsProvider lineLogin = null;
    /* package */boolean suppressLoginResult = false;

    /**
     * Handed to the Facebook login object when ensureFacebookLogin creates it.
     */
    private SnsLoginListener snsListener = new FacebookLoginListener(this);

    public Activity activity;

    public SnsLoginManager(Activity a) {
        this.activity = a;
    }

    public final void loginTwitter(Activity a) {
        // A rejected call returns without changing the activity or starting a task.
        if (!twitterThrottle.tryAcquire()) {
            if (DebugConfig.isDebug()) {
                SnsLoginManager.logger.info("loginTwitter() : ignored.");
            }
            return;
        }
        this.activity = a;

        // The Twitter object keeps the activity it was first built with; later calls only update
        // the activity field.
        if (twitterLogin == null) {
            twitterLogin = new TwitterSnsLogin(a);
        }
        // TwitterLoginCallback reads twitterLogin, so it is set before the task is created.
        BaseAsyncTask task = new CancellableAsyncTask(a, new TwitterLoginCallback(this, a));
        task.setMessage(a.getString(R.string.progressRequest));

        task.execute();
    }

    public final boolean loginFacebook(Activity context) {
        // Returns true only when the throttle allowed the call and login() did not throw;
        // exceptions are logged, not rethrown.
        boolean result = false;
        if (!facebookThrottle.tryAcquire()) {
            if (DebugConfig.isDebug()) {
                logger.debug("loginFacebook() : ignored.");
            }
            return result;
        }

        if (DebugConfig.isDebug()) {
            logger.debug("loginFacebook()");
        }

        this.activity = context;

        try {
            // An existing Facebook login is logged out before logging in again; a freshly created
            // one goes straight to login.
            if (ensureFacebookLogin()) {
                facebookLogin.logout();
            }
            facebookLogin.login();
            result = true;
        } catch (Exception e1) {
            logger.warn(e1);
        }

        return result;
    }

    public static void startOpenIdLogin(Activity context, int requestCode, SnsType type) {
        LoginOpenIdActivity.startOpenIdLogin(context, requestCode, type);
    }

    public final void initLineLogin(Activity activity) {
        // The LINE provider is built once, with the activity of the first call.
        if (lineLogin == null) {
            lineLogin = new LineSnsProvider(activity);
        }
        lineLogin.login();
    }

    public final void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is routed to the Facebook object; other results are ignored.
        if (requestCode == 32665) {
            ensureFacebookLogin();
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final SnsAccountInfo onTwitterActivityResult(int requestCode, int resultCode, Intent data) {
        // Creating the object here lets a result be handled even when loginTwitter never ran on
        // this instance.
        if (twitterLogin == null) {
            twitterLogin = new TwitterSnsLogin(activity);
        }

        return twitterLogin.handleActivityResult(requestCode, resultCode, data);
    }

    public final void logoutFacebook() {
        ensureFacebookLogin();
        facebookLogin.logout();
    }

    public final void loginLine(Activity activity, LoginListener listener) {

        if (lineLogin == null) {
            lineLogin = new LineSnsProvider(activity);
        }
        // The caller's listener is wrapped, so a LINE success first completes the server login
        // through LineLoginCallback.
        lineLogin.loginWithActivity(activity, new LineLoginListener(this, activity, listener));
    }

    // returns true if the Facebook login already existed
    private boolean ensureFacebookLogin() {
        // The app id follows LoginConfig's environment; any environment other than ALPHA or BETA
        // uses the default id.
        if (facebookLogin == null) {
            String appId;
            switch (LoginConfig.getEnvironment()) {
            case ALPHA:
                appId = "YOUR_FACEBOOK_APP_ID_ALPHA";
                break;
            case BETA:
                appId = "YOUR_FACEBOOK_APP_ID_BETA";
                break;
            default:
                appId = "YOUR_FACEBOOK_APP_ID";
                break;
            }
            // Built with the activity current at first use; later activity changes do not rebuild
            // it.
            facebookLogin = new FacebookSnsLogin(activity, appId, "Login", snsListener);
            return false;
        }
        return true;
    }

    public final void onFacebookCreate(Bundle savedInstanceState) {
        ensureFacebookLogin();
        facebookLogin.onCreate(savedInstanceState);
    }

    public final void onFacebookResume() {
        ensureFacebookLogin();
        facebookLogin.onResume();
    }

    public final void onFacebookPause() {
        ensureFacebookLogin();
        facebookLogin.onPause();
    }

    public final void onFacebookDestroy() {
        ensureFacebookLogin();
        // On destroy the Facebook object is logged out rather than given a destroy call.
        facebookLogin.logout();
    }
}
