/*
 * Runs a login task as an AsyncJob built from the stored context. A LineAuth is sent with POST to
 * create a connection. A callback is served by a GET of the existing connection.
 */
package jp.quatenex.cafe.android.api.auth;

import android.content.Context;

import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.common.android.login.LineAuthCallback;
import jp.quatenex.line.android.sdk.auth.LineAuth;

public final class LoginLauncher {

	private Context context;

	public LoginLauncher(Context context) {
		this.context = context;
	}

	public final void loginWithLineAuth(LineAuth lineAuth) {
		AsyncJob job = new AsyncJob(context,
				new LoginTask(this, HttpMethod.POST, lineAuth), true);
		job.execute();
	}

	public final void loginWithCallback(LineAuthCallback callback) {
		AsyncJob job = new AsyncJob(context,
				new LoginTask(this, HttpMethod.GET, callback), true);
		job.execute();
	}
}
