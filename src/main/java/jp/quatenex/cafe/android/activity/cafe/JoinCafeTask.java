/*
 * Checks a join against the API using the activity's invitation key, and reacts on the profile
 * screen. executeExceptionSafely stores the API answer in joined and always returns true, so
 * onSucceeded runs whenever the call does not throw, and it branches on joined.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.login.LoginManager;

final class JoinCafeTask extends AbstractTask
{

    public JoinCafeTask(CafeProfileActivity activity, String invitationKey)
    {
        super();
        joined = false;
        message = null;
        this.activity = activity;
        message = invitationKey;
    }

    @Override
    public final void onError(Context context, Exception exception, String message)
    {
        super.onError(context, exception, message);
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        CafeApiClient cafeApi = new CafeApiClient();
        joined = cafeApi.hasPendingJoin(activity.cafe.getId(), message);
        return true;
    }

    @Override
    public final void onSucceeded()
    {
        if (joined)
        {
            // With a login token, the profile is reloaded only when the token equals the owner's
            // user id or an invitation key was given. Otherwise a positive answer changes nothing
            // on screen.
            if (LoginManager.getToken() != null && (LoginManager.getToken().equals(activity.cafe.getOwner().getUserId()) || message != null))
            {
                activity.reloadCafe();
                ErrorDisplay.showMessage(R.string.BecomeCafeMember);
            }
            return;
        } else
        {
            activity.showDialog(3002);
            return;
        }
    }

    final CafeProfileActivity activity;
    private boolean joined;
    private String message;
}
