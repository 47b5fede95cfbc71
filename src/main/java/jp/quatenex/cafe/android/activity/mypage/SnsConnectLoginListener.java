/*
 * Handles the result of a LineAuth login for an AbstractSnsConnectActivity. On success it runs
 * LineAuthTask in an AsyncJob; on a LineAuthRequest failure it shows a message dialog whose close
 * button goes to ActivityFinishListener; on cancellation it does nothing.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.android.common.login.model.LineAuthRequest;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LoginListener;

final class SnsConnectLoginListener implements LoginListener {

    final AbstractSnsConnectActivity activity;

    SnsConnectLoginListener(AbstractSnsConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(LineAuthException e) {
        // Only LineAuthRequest failures produce a dialog, and its text is the exception's token;
        // other failures are ignored.
        if (e instanceof LineAuthRequest) {
            new MessageDialogBuilder(activity).setTitle(R.string.information)
                    .setMessage(((LineAuthRequest) e).getToken()).setPositiveButton(R.string.close, new ActivityFinishListener(this)).show();
        }
    }

    @Override
    public final void onSuccess(LineAuth lineAuth) {
        AsyncJob task = new AsyncJob(activity, new LineAuthTask(activity, lineAuth));
        task.execute();
    }

    @Override
    public final void onCancel() {}
}
