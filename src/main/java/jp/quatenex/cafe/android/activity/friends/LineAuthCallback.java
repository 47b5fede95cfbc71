/*
 * Receives the result of the LINE login started by AbstractFriendsActivity. Success runs
 * LineAuthTask on an AsyncJob. A failure that is a LineAuthRequest shows its token text in an
 * information dialog whose close button finishes the activity. Cancel does nothing.
 */
package jp.quatenex.cafe.android.activity.friends;

import jp.quatenex.android.common.login.model.LineAuthRequest;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LoginListener;

final class LineAuthCallback implements LoginListener {
    final AbstractFriendsActivity activity;

    LineAuthCallback(AbstractFriendsActivity friendsActivity) {
        activity = friendsActivity;
    }

    @Override
    public final void onSuccess(LineAuth lineAuth) {
        new AsyncJob(activity.context, new LineAuthTask(activity, lineAuth)).execute();
    }

    @Override
    public final void onFailure(LineAuthException lineAuthException) {
        // Any other failure type is dropped without feedback, leaving the screen unchanged.
        if (lineAuthException instanceof LineAuthRequest) {
            new MessageDialogBuilder(activity.context).setTitle(R.string.information)
                    .setMessage(((LineAuthRequest) lineAuthException).getToken())
                    .setPositiveButton(R.string.close, new DialogFinishListener(this)).show();
        }
    }

    @Override
    public final void onCancel() {
    }
}
