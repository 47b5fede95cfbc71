/*
 * Login callback for the test screen that refreshes the displayed login status once login
 * succeeds.
 */
package jp.quatenex.cafe.android.activity;

import jp.quatenex.common.android.login.LoginListener;

final class LoginStatusListener implements LoginListener {

	final MainTestActivity activity;
	
	LoginStatusListener(MainTestActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onLoginSucceeded() {
		activity.refreshLoginStatus();
	}

}
