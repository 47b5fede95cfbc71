/*
 * Sends the LINE login result to the server through the connection client. On a non-blank user
 * hash, it clears the saved LINE auth and opens the account screen. Errors and failures are
 * reported without leaving the settings screen.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.Intent;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.line.LineConnectionClient;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.line.android.sdk.auth.LineAuth;

final class LineAccountLinkTask implements TaskListener {
    final SettingsSnsActivity activity;
    /**
     * The LINE auth from the login callback, kept until the background call sends it.
     */
    private LineAuth lineAuth;
    public LineAccountLinkTask(SettingsSnsActivity activity, LineAuth lineAuth) {
        this.activity = activity;
        this.lineAuth = lineAuth;
    }
    /**
     * Runs the connect call off the UI thread; only the user hash in the response is checked.
     */
    @Override
    public final boolean executeExceptionSafely() {
        // A blank user hash counts as failure.
        return !CafeTextUtils.isBlank(new LineConnectionClient().connect(this.lineAuth).getUserHash());
    }

    @Override
    public final void onSucceeded() {
        // Clears the stored LINE auth once linking has succeeded.
        LoginManager.saveLineAuth((LineAuth) null);
        this.activity.startActivity(new Intent(this.activity, CafeAccountActivity.class));
    }

    @Override
    public final void onException(Exception e, String userMessage) {
        ErrorDisplay.showException(activity, e);
    }

    @Override
    public final void onFailed() {
        // A blank hash shows the generic temporary error rather than an exception dialog.
        ErrorDisplay.showTemporaryError();
    }
}
