/*
 * Connects a Facebook session helper to an SnsLoginListener. This object is the session's status
 * callback, and on an open session it fetches the current user with an async Graph "me" request
 * before reporting the user id and the token. Login, logout and the lifecycle calls are handed on
 * unchanged to the helper, so the host activity has to forward its own callbacks.
 */
package jp.quatenex.android.common.login.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSessionHelper;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import jp.quatenex.android.base.log.TagLogger;

/**
 * Facebook sign-in through the Facebook session: once the session opens, the user's id is read
 * and the session's access token goes to the listener.
 */
public final class FacebookSnsLogin implements SnsLoginLifecycle, Session.StatusCallback {

    final TagLogger logger;

    final SnsLoginListener listener;

    private final FacebookSessionHelper helper;

    /**
     * @param tag the log tag of this sign-in
     */
    public FacebookSnsLogin(Activity activity, String appId, String tag, SnsLoginListener listener) {
        this.logger = new TagLogger(tag);
        this.listener = listener;
        this.helper = new FacebookSessionHelper(appId, activity, this, null);
    }

    @Override
    public void call(final Session session, SessionState state, Exception exception) {
        if (exception != null) {
            // An exception is reported first and ends handling, whatever the state.
            listener.onError(exception);
        } else if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
            // A refreshed token also arrives here, so the listener can hear of success more than
            // once.
            Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, Response response) {
                    if (user == null) {
                        listener.onError(new IllegalStateException("no Facebook user"));
                    } else {
                        // session is final so this async callback can still read its token when
                        // the user arrives.
                        listener.onSuccess(new SnsAccountInfo(user.getId(), session.getAccessToken(), ""));
                    }
                }
            });
        } else {
            // Other states, such as opening or closed, only produce a debug line, and only when
            // debug is on.
            logger.debug("Facebook session " + state);
        }
    }

    @Override
    public void login() {
        helper.login();
    }

    @Override
    public void logout() {
        helper.logout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        helper.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        helper.onResume();
    }

    @Override
    public void onPause() {
        helper.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        helper.onActivityResult(requestCode, resultCode, data);
    }
}
