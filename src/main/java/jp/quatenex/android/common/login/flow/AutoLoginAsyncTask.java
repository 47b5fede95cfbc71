/*
 * Runs an AutoLoginCallback's login work on AsyncTask's background thread, then reports the
 * boolean outcome through the callback's onSucceeded or onFailed.
 */
package jp.quatenex.android.common.login.flow;

import android.content.Context;
import android.os.AsyncTask;

public final class AutoLoginAsyncTask extends AsyncTask {

    final LoginController controller;

    protected Context context;

    AutoLoginCallback callback;

    public AutoLoginAsyncTask(LoginController controller, Context context,
            AutoLoginCallback autoLoginCallback) {
        this.controller = controller;
        this.context = context;
        this.callback = autoLoginCallback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return runAutoLogin();
    }

    @Override
    protected final void onPostExecute(Object arg) {
        // The cast and unboxing hold because runAutoLogin returns a Boolean on every path.
        Boolean result = (Boolean) arg;
        if (result.booleanValue()) {
            callback.onSucceeded();
        } else {
            callback.onFailed();
        }
        super.onPostExecute(result);
    }

    /**
     * Any exception from the callback counts as failure, so onPostExecute never receives null.
     */
    private Boolean runAutoLogin() {
        Boolean res;
        try {
            res = callback.executeExceptionSafely();
        } catch (Exception e) {
            res = false;
        }
        return res;
    }
}
