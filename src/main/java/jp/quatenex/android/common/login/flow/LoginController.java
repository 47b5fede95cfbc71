/*
 * Decides whether a stored login can be used as is or must be renewed, and reports through a
 * LoginListener set beforehand. It shares its context, account, persisted login and listener with
 * AutoLoginCallback, which does the renewal inside a task.
 */
package jp.quatenex.android.common.login.flow;

import android.content.Context;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.login.LoginLogger;
import jp.quatenex.android.common.login.model.LoginAccount;
import jp.quatenex.android.common.login.model.PersistentLogin;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.login.task.LoginTask;

public final class LoginController implements jp.quatenex.android.common.login.flow.LoginTask {

    static final TagLogger logger = LoginLogger.logger;

    LoginListener listener;

    Context context;

    LoginAccount account;

    PersistentLogin persistentLogin;

    /**
     * Chooses LoginTask, which shows a progress message, or the plain AutoLoginAsyncTask.
     */
    private final boolean useLoginTask;

    public LoginController(Context context, boolean useLoginTask) {
        this.context = context;
        account = new LoginAccount(context);
        persistentLogin = new PersistentLogin(context);
        this.useLoginTask = useLoginTask;
    }

    @Override
    public final void execute() {
        // setListener must be called before execute.
        AssertionException.checkNotNull(listener);
        account.loadFromPreferences();
        // Without usable stored credentials the listener fails at once, with no exception and an
        // empty code.
        if (!account.isLoggable()) {
            listener.onFailure(null, "");
            return;
        }
        persistentLogin.load();

        // A cookie that is not expiring soon counts as logged in, with no network call; only
        // otherwise is the re-login task started.
        if (!persistentLogin.isCookieExpiringSoon()) {
            listener.onSuccess();
            return;
        }
        if (useLoginTask) {
            LoginTask command = new LoginTask(context, new AutoLoginCallback(this));
            command.setMessage(context.getString(R.string.loginProgressRequestLogin));
            command.execute();
        } else {
            AutoLoginAsyncTask command = new AutoLoginAsyncTask(this, context, new AutoLoginCallback(
                    this));
            command.execute();
        }
    }

    @Override
    public final void setListener(LoginListener l) {
        listener = l;
    }
}
