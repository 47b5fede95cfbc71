/*
 * Receives logout results for the test activity, writing them to its log and clearing the stored
 * session on success.
 */
package jp.quatenex.line.android.sdk.auth.test;

import jp.quatenex.line.android.sdk.auth.AuthCallback;

final class LogoutCallback implements AuthCallback {
	final LoginTestActivity activity;
	
	LogoutCallback(LoginTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		activity.appendLog("logout fail");
	}

	@Override
	public final void onSuccess() {
		// Clearing the session means a further logout click reports "logout state" instead of
		// sending a request.
		activity.lineAuth = null;
		activity.appendLog("logout success");
	}
	
}
