package jp.quatenex.android.common.login;

import android.app.Activity;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.login.api.LineApiImpl;
import jp.quatenex.android.common.login.model.Credentials;
import jp.quatenex.line.android.sdk.auth.LineAuth;

/**
 * Fetches the profile for this LineAuth. Linking opens only when the returned password equals
 * lineAuth.getMid() and both profile fields are set.
 */
public final class LineProfileVerifyTask implements TaskListener {
    
    public LineProfileVerifyTask(BaseLoginActivity activity, Activity context, LineAuth lineAuth) {
        this.loginActivity = activity;
        this.context = context;
        this.lineAuth = lineAuth;
        // Starts non-null so profile fields can be read before the request replaces it.
        this.profile = new Credentials();
    }
    
    @Override
    public final boolean executeExceptionSafely() {
        LineApiImpl api = new LineApiImpl();
        profile = api.getLineProfile(lineAuth.getAccessToken());
        // equals is called on lineAuth.getMid(), so a null profile.password gives false here rather
        // than throwing.
        return lineAuth.getMid().equals(profile.password) && profile.userId != null && profile.password != null; 
    }

    @Override
    public final void onException(Exception ex, String errorMessage) {
        BaseLoginActivity.logger.warn(ex);
    }

    @Override
    public final void onFailed() {
        // A null password also counts as a mismatch, because equals(null) is false.
        if (!lineAuth.getMid().equals(profile.password)) {
            BaseLoginActivity.logger.warn("User mid is discordant");
            return;
        } 
        else {
            BaseLoginActivity.logger.warn("User Profile info is Empty");
        }
    }

    @Override
    public final void onSucceeded() {
        NewLinkAccountActivity.startWithLine(context, profile.userId, lineAuth);
    }
    
    final BaseLoginActivity loginActivity;
    Activity context;
    LineAuth lineAuth;
    Credentials profile;
}
