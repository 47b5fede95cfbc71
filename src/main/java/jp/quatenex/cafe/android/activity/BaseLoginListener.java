/*
 * Login callback that, once login succeeds, first reloads the owning activity and then tells it
 * that login has completed, in that order.
 */
package jp.quatenex.cafe.android.activity;

import jp.quatenex.common.android.login.LoginListener;

final class BaseLoginListener implements LoginListener {
    final BaseActivity activity;

    BaseLoginListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onLoginSucceeded() {
        this.activity.reload();
        this.activity.onLoginCompleted();
    }
}
