/*
 * Receives login results for the test activity and writes them into its log view. A successful
 * result is also stored on the activity, where the logout button later reads it.
 */
package jp.quatenex.line.android.sdk.auth.test;

import java.io.PrintWriter;
import java.io.StringWriter;

import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LoginListener;

final class LoginCallback implements LoginListener {
	final LoginTestActivity activity;

	LoginCallback(LoginTestActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel() {
		activity.appendLog("cancel");
	}

	@Override
	public final void onFailure(LineAuthException error) {
		// The stack trace is printed into a string so that it can be shown in the on-screen log,
		// not in the system log.
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter( stringWriter );
		error.printStackTrace( printWriter );
		activity.appendLog( "Login fail" );
		activity.appendLog( error.getDetail() + "\n" );
		activity.appendLog( error.getMessage() + "\n" );
		activity.appendLog( stringWriter.toString() );
	}

	@Override
	public final void onSuccess(LineAuth auth) {
		// Storing the result is what makes a later logout possible, because the logout branch
		// needs its access token.
		activity.lineAuth = auth;
		activity.appendLog( auth.toString() );
	}
}
