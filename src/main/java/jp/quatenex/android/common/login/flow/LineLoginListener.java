package jp.quatenex.android.common.login.flow;

import android.app.Activity;

import jp.quatenex.android.common.async.BaseAsyncTask;
import jp.quatenex.android.common.async.CancellableAsyncTask;
import jp.quatenex.cafe.R;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.b_2;
import jp.quatenex.line.android.sdk.auth.o;

/**
 * Forwards the other two callbacks unchanged. A LineAuth result first runs a server login on a
 * background task, and LineLoginCallback then reports to the wrapped listener.
 */
final class LineLoginListener implements o {
    final SnsLoginManager manager;

    Activity activity;

    o listener;

    public LineLoginListener(SnsLoginManager manager, Activity activity, o listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void a() {
        listener.a();
    }

    @Override
    public final void a(b_2 error) {
        listener.a(error);
    }

    @Override
    public final void a(LineAuth token) {
        BaseAsyncTask task = new CancellableAsyncTask(activity, new LineLoginCallback(this, token));
        task.setMessage(activity.getString(R.string.progressRequest));
        task.execute();
    }
}
