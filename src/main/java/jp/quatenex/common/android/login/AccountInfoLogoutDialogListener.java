/*
 * Handles the logout dialog's confirm button: it logs out, then opens the subclass's account
 * settings and closes the screen.
 */
package jp.quatenex.common.android.login;

import android.content.DialogInterface;

final class AccountInfoLogoutDialogListener implements DialogInterface.OnClickListener {

    final AccountInfoNewActivity activity;

    AccountInfoLogoutDialogListener(final AccountInfoNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LoginManager.logoutWithContext(activity);
        activity.openAccountSettings();
        activity.finish();
    }

}
