/*
 * Logs the user out through LoginManager, with the account activity as context, on any click of
 * the dialog button.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

import jp.quatenex.common.android.login.LoginManager;

final class CafeAccountLogoutListener implements DialogInterface.OnClickListener {
    final CafeAccountActivity activity;

    CafeAccountLogoutListener(CafeAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LoginManager.logoutWithContext(this.activity);
    }
}
