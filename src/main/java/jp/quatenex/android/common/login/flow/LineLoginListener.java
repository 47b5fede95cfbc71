/*
 * Wraps a caller's LINE LoginListener: cancel and failure pass straight through. A successful LINE
 * auth first runs a LineLoginCallback in a cancellable progress task, which reports to the wrapped
 * listener once the server login ends.
 */
package jp.quatenex.android.common.login.flow;

import android.app.Activity;

import jp.quatenex.android.common.async.BaseAsyncTask;
import jp.quatenex.android.common.async.CancellableAsyncTask;
import jp.quatenex.cafe.R;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LoginListener;

final class LineLoginListener implements LoginListener {
    final SnsLoginManager manager;

    /**
     * activity and listener are read by LineLoginCallback for its PersistentLogin, its strings and
     * its result dispatch.
     */
    Activity activity;

    LoginListener listener;

    public LineLoginListener(SnsLoginManager manager, Activity activity, LoginListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onCancel() {
        listener.onCancel();
    }

    @Override
    public final void onFailure(LineAuthException error) {
        listener.onFailure(error);
    }

    @Override
    public final void onSuccess(LineAuth token) {
        // The LINE token is handed to the callback, which needs its mid.
        BaseAsyncTask task = new CancellableAsyncTask(activity, new LineLoginCallback(this, token));
        task.setMessage(activity.getString(R.string.progressRequest));
        task.execute();
    }
}
