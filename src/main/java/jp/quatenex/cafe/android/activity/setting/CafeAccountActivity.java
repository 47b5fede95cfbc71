/*
 * Account screen for this app, built on a shared account-info base: it restarts the app when
 * account settings are opened, routes login requests through LoginLauncher, and shows a logout
 * notice that cannot be cancelled.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.auth.LoginLauncher;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.AppResetTask;
import jp.quatenex.common.android.login.AccountInfoNewActivity;
import jp.quatenex.common.android.login.LineAuthCallback;

public class CafeAccountActivity extends AccountInfoNewActivity
{
    @Override
    protected final void openAccountSettings()
    {
        // Rather than opening another screen, this restarts the whole app through AppResetTask.
        AppResetTask.restart(this);
    }

    @Override
    public final void requestLineAuth(final LineAuthCallback callback)
    {
        new LoginLauncher(this).loginWithCallback(callback);
    }

	@Override
	public final void showLogoutDialog()
	{
		new MessageDialogBuilder(this)
		.setTitle(R.string.information)
		.setMessage(getString(R.string.a4_exception_unauthorized))
		.setPositiveButton(R.string.alert_dialog_title_confirm, new CafeAccountLogoutListener(this))
		.setNotCancelable()
		.show();
	}
}
