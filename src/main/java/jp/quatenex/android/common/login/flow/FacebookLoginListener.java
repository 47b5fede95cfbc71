/*
 * Receives Facebook login results for SnsLoginManager and hands a usable account to the manager's
 * current activity, which must be a LoginActivity.
 */
package jp.quatenex.android.common.login.flow;

import android.widget.Toast;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.login.LoginActivity;
import jp.quatenex.android.common.login.sns.SnsAccountInfo;
import jp.quatenex.android.common.login.sns.SnsLoginListener;
import jp.quatenex.android.common.login.sns.SnsType;
import jp.quatenex.cafe.R;

final class FacebookLoginListener implements SnsLoginListener {
    final SnsLoginManager manager;

    FacebookLoginListener(SnsLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(SnsAccountInfo accountInfo) {
        if (DebugConfig.isDebug()) {
            SnsLoginManager.logger.debug(accountInfo);
        }
        // A blank access token is shown as an invalid-response toast instead of being passed on.
        if (StringUtils.isBlank(accountInfo.getAccessToken())) {
            Toast.makeText(manager.activity, R.string.errMsgInvalidResponseException,
                    Toast.LENGTH_SHORT).show();
        } else {
            // With suppressLoginResult set, a success is dropped without starting the app login.
            // The cast fails if the manager's activity is not a LoginActivity.
            if (!manager.suppressLoginResult) {
                ((LoginActivity) manager.activity).loginWithSnsAccount(SnsType.FACEBOOK,
                        accountInfo);
            }
        }
    }

    @Override
    public final void onError(Exception ex) {
        // Errors are only logged, and only in debug builds; nothing is shown to the user.
        if (DebugConfig.isDebug()) {
            SnsLoginManager.logger.warn("Facebook onError", ex);
        }
    }
}
