/*
 * Links the LINE login result to the account through LineConnectionClient inside an AsyncJob, then
 * reuses FriendsLoadCallback so success reloads friends and errors reach handleError.
 */
package jp.quatenex.cafe.android.activity.friends;

import jp.quatenex.cafe.android.api.line.LineConnectionClient;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.line.android.sdk.auth.LineAuth;

final class LineAuthTask extends FriendsLoadCallback {
    private LineAuth auth;

    public LineAuthTask(AbstractFriendsActivity activity, LineAuth lineAuth) {
        super(activity, (byte) 0);
        auth = lineAuth;
    }

    @Override
    public final boolean executeExceptionSafely() {
        // Reports success only when the connection yields a non-blank user hash.
        return !CafeTextUtils.isBlank((new LineConnectionClient()).connect(auth).getUserHash());
    }

    @Override
    public final void onSucceeded() {
        super.onSucceeded();
        // Runs after the reload is requested, and clears the stored LINE auth by saving null.
        LoginManager.saveLineAuth(null);
    }
}
