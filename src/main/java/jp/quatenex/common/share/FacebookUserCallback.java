/*
 * Turns the answer to the Facebook "me" request into a listener call. A null user becomes
 * onFailure; otherwise a FACEBOOK ShareResult carrying the session's access token and the user's
 * name and id goes to onSuccess.
 */
package jp.quatenex.common.share;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;

final class FacebookUserCallback implements Request.GraphUserCallback {
    final FacebookStatusCallback statusCallback;
    final Session session;
    
    FacebookUserCallback(FacebookStatusCallback callback, Session session) {
        this.statusCallback = callback;
        this.session = session;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        // Only a null user counts as failure; the Response itself is not examined.
        if (user == null) {
            statusCallback.shareHelper.listener.onFailure(SocialProvider.FACEBOOK);
        } else {
            ShareResult shareResult = ShareResult.forProvider(SocialProvider.FACEBOOK);
            shareResult.setAccessToken(session.getAccessToken());
            shareResult.setUserName(user.getName());
            shareResult.setUserId(user.getId());

            statusCallback.shareHelper.listener.onSuccess(SocialProvider.FACEBOOK, shareResult);
        }
    }
}
